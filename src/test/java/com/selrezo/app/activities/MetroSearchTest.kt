package com.selrezo.app.activities

import android.app.Activity
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.MapView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import com.selrezo.app.adapters.MetroStationAdapter
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.models.metro.LN1
import com.selrezo.app.models.metro.LineWrapper
import com.selrezo.app.models.metro.LocationX
import com.selrezo.app.models.metro.line.LinesDetail
import com.selrezo.app.models.metro.station.MetroStation
import com.selrezo.app.utilities.MetroHelper
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 9 (metro search): after the launcher's start, on the property search the metro switch (on for the city by the launcher's settings) picks a line and two stations along it, and the search opens the listing at those stations, on its map; the page's List and Map words switch between its cards and its map. */
@RunWith(RobolectricTestRunner::class)
class MetroSearchTest {
    @Test
    fun twoStationsAlongALineAreSearched() {
        val searchScreen = searchWithTheStationBoxTapped()
        val search = searchScreen.get()

        val open = shadowOf(search).nextStartedActivityForResult
        assertEquals(MetroSearchActivity::class.java.name, open.intent.component!!.className) // the box opens the station search in metro mode
        val metro = Robolectric.buildActivity(MetroSearchActivity::class.java, open.intent).setup().visible().get()
        val lines = metro.findViewById<RecyclerView>(R.id.rvMetroLine)
        AppSignIn.idleUntil { lines.adapter != null }
        shadowOf(Looper.getMainLooper()).idle()
        val items = (lines.adapter as MetroStationAdapter).getItems()
        Finger.tap(lines.findViewHolderForAdapterPosition(items.indexOfFirst { it is LinesDetail && it.line == "Purple Line" })!!.itemView)
        val alongOpen = shadowOf(metro).nextStartedActivityForResult
        val along = Robolectric.buildActivity(SearchAlongMetroActivity::class.java, alongOpen.intent).setup().visible().get()
        val stations = along.findViewById<RecyclerView>(R.id.rv_metro_line)
        AppSignIn.idleUntil { stations.adapter != null }
        shadowOf(Looper.getMainLooper()).idle()
        for (i in 0..1) Finger.tap(stations.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.checkbox))
        Finger.tap(along.findViewById(R.id.tv_confirm_selection))
        shadowOf(metro).receiveResult(alongOpen.intent, Activity.RESULT_OK, shadowOf(along).resultIntent)
        shadowOf(search).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(metro).resultIntent)
        searchScreen.pause().resume()

        Finger.tap(search.findViewById(R.id.pinned_7f0a1468))
        val listing = shadowOf(search).nextStartedActivityForResult.intent
        assertEquals(NewListingActivity::class.java.name, listing.component!!.className)
        val data = listing.getSerializableExtra("property_search_data") as PropertySearchData
        assertEquals(listOf("MG Road", "Trinity"), data.localityMap.values.map { it.text })

        val page = Robolectric.buildActivity(NewListingActivity::class.java, listing).setup().visible().get()
        fun shownMap(v: View): Boolean = v.isShown && (v is MapView || v is ViewGroup && (0 until v.childCount).any { shownMap(v.getChildAt(it)) })
        val tabs = page.findViewById<View>(R.id.tab_container)
        AppSignIn.idleUntil { shownMap(tabs) }
        assertTrue(shownMap(tabs))
        Finger.tap(shown(page.window.decorView, "List")!!)
        assertTrue(page.findViewById<View>(R.id.listing_recycler).isShown && !shownMap(tabs))
        Finger.tap(shown(page.window.decorView, "Map")!!)
        AppSignIn.idleUntil { shownMap(tabs) }
        assertTrue(shownMap(tabs) && !page.findViewById<View>(R.id.listing_recycler).isShown)
    }

    /** A station name typed with a space (the station search's text) finds that station. */
    @Test
    fun aTypedStationNameWithASpaceIsFound() {
        val search = searchWithTheStationBoxTapped().get()
        val metro = Robolectric.buildActivity(MetroSearchActivity::class.java, shadowOf(search).nextStartedActivityForResult.intent).setup().visible().get()
        val lines = metro.findViewById<RecyclerView>(R.id.rvMetroLine)
        AppSignIn.idleUntil { lines.adapter != null }
        val field = metro.findViewById<android.widget.EditText>(R.id.actStation)
        Finger.tap(field)
        field.setText("MG Road")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)   // the search waits for the typing to pause
        val found = { (lines.adapter as MetroStationAdapter).getItems().filterIsInstance<MetroStation>().map { it.name } }
        AppSignIn.idleUntil { found().isNotEmpty() }
        assertEquals(listOf("MG Road"), found())
    }

    /** Job 9: a metro line's stations, put in a parcel (as an intent or a saved state holds it), come back whole. */
    @Test
    fun aLinesStationsSurviveAParcel() {
        val line = LineWrapper().apply { add(LN1(LocationX(12.9756, 77.6066), "MG Road")); add(LN1(LocationX(12.9730, 77.6170), "Trinity")) }
        val parcel = Parcel.obtain()
        parcel.writeParcelable(line, 0)
        parcel.setDataPosition(0)
        val back = parcel.readParcelable<LineWrapper>(LineWrapper::class.java.classLoader)
        parcel.recycle()
        assertEquals(line.toList(), back!!.toList())
    }

    /** After the launcher's start, the property search opened from the home's search bar, its pinned_7f0a137e control and then its station box tapped. */
    private fun searchWithTheStationBoxTapped(): ActivityController<NBSearchPropertyActivity> {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, shadowOf(splash).nextStartedActivity).setup().visible().get()
        AppSignIn.idleUntil { MetroHelper.getMetroConfig() != null }
        Finger.tap(home.findViewById(R.id.ll_search_bar_2))
        val searchScreen = Robolectric.buildActivity(NBSearchPropertyActivity::class.java, shadowOf(home).nextStartedActivity).setup().visible()
        Finger.tap(searchScreen.get().findViewById(R.id.pinned_7f0a137e))
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        Finger.tap(searchScreen.get().findViewById(R.id.pinned_7f0a0d12))
        return searchScreen
    }
}
