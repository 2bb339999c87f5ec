package com.selrezo.app.fragments

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import com.selrezo.app.activities.LocalitySelectionSheet
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSearchPropertyActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertySearchData
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Jobs 4, 5 and 10 (locality search, PG listings), from the launcher by touch: the search screen's rent range reads the full span its rent tab sets; with PG picked on the search screen, a locality typed on the home's search is completed by the server's place search (one of another city by Places, a name no one knows by none), and its suggestion, tapped, is what the listing searches: its PGs are listed, each card with its meals. */
@RunWith(RobolectricTestRunner::class)
class LocalitySearchTest {
    @After
    fun windowsUnmarked() { System.clearProperty("robolectric.areWindowsMarkedVisible") }

    /** The search screen that the home's search bar opens. */
    private fun searchScreen(): NBSearchPropertyActivity {
        // windows shown as on a device: in the legacy graphics mode Robolectric leaves them GONE, and a GONE window shows no drop-down
        System.setProperty("robolectric.areWindowsMarkedVisible", "true")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        var launch: Intent? = null
        idleUntil { launch = shadowOf(splash).nextStartedActivity; launch != null }
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, launch).setup().visible().get()
        idleUntil { AppController.getInstance().isPgEnabled } // the launcher has asked whether PGs are offered
        Finger.tap(home.findViewById(R.id.ll_search_bar_2))
        return Robolectric.buildActivity(NBSearchPropertyActivity::class.java, shadowOf(home).nextStartedActivity).setup().visible()
            .windowFocusChanged(true).get() // the screen on top has the window focus, as on a device
    }

    /** The shown text [text] of the latest drop-down, once it is there. */
    private fun dropDown(search: NBSearchPropertyActivity, text: String): TextView? {
        var item: TextView? = null
        idleUntil { item = shadowOf(search.application).latestPopupWindow?.contentView?.let { shown(it, text) }; item != null }
        return item
    }

    @Test
    fun aTappedSuggestionIsSearched() {
        val search = searchScreen()
        val range = search.findViewById<TextView>(R.id.pinned_7f0a12ef) // the rent range, above its bar
        range.requestRectangleOnScreen(Rect(0, 0, range.width, range.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        search.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) } // a frame, as a device draws the shown screen
        val at = IntArray(2).also { range.getLocationInWindow(it) }
        assertTrue("the rent range is not shown in the window", range.isShown && range.height > 0 && at[1] >= 0 && at[1] + range.height <= range.rootView.height)
        assertEquals("Rent Range: ₹ 0   to   ₹ 500,000", range.text.toString()) // the full span that the rent tab sets, before any choice
        Finger.tap(search.findViewById(R.id.pinned_7f0a123d)) // the PG choice of the rent tab
        val input = search.findViewById<EditText>(R.id.pinned_7f0a0d12)
        Finger.tap(input)
        input.setText("Kora")
        dropDown(search, "Koramangala")
        val unknown = "Quillon" + listOf("pet", "pur", "nagar", "halli").random() // a place that neither the backend nor Places knows
        input.setText(unknown)
        idleUntil { shadowOf(search.application).latestPopupWindow?.let { !it.isShowing || shown(it.contentView, "Koramangala") == null } ?: true }
        assertNull("$unknown suggested", shadowOf(search.application).latestPopupWindow?.contentView?.let { shown(it, unknown) })
        input.setText("Powa")
        assertNotNull(dropDown(search, "Powai")) // a place of another city, which the backend's search of this city leaves to Places
        input.setText("Kora")
        Finger.tap(dropDown(search, "Koramangala")!!)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) // the list takes a tap as a click after its pressed time
        Finger.tap(search.findViewById(R.id.pinned_7f0a1468))
        val page = Robolectric.buildActivity(NewListingActivity::class.java, shadowOf(search).nextStartedActivityForResult.intent).setup().visible().get()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        idleUntil { list.adapter!!.itemCount > 0 }
        assertEquals("Koramangala", page.findViewById<TextView>(R.id.searchTitle).text.toString()) // the listing of the tapped locality
        val pgs = (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }.filterIsInstance<PropertyViewData>()
        assertEquals(listOf("p_pg_1"), pgs.map { it.id }) // the locality's PGs
        idleUntil { shown(list, "Breakfast, Dinner") != null }
        assertNotNull(Finger.texts(list).toString(), shown(list, "Breakfast, Dinner")) // its card: the PG's meals
    }

    /** Job 5 in another city: Mumbai, picked on the search screen's city spinner (below the type choices), has its localities suggested, also for typed text with a space. */
    @Test
    fun aPickedCityHasItsLocalitiesSuggested() {
        val search = searchScreen()
        Finger.tap(search.findViewById(R.id.pinned_7f0a1564))
        Finger.tap(dropDown(search, "Mumbai")!!)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        val input = search.findViewById<EditText>(R.id.pinned_7f0a0d12)
        Finger.tap(input)
        input.setText("Andheri W")
        assertEquals("Andheri West", dropDown(search, "Andheri West")?.text?.toString())
    }

    /** Job 4 on the map: a search of four localities (a link's searchParam may name more than the filter's three) opens the locality sheet, whose third row, tapped, applies the locality it names. */
    @Test
    fun theLocalitySheetsThirdRowAppliesTheLocalityItNames() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val search = PropertySearchData()
        search.localityMap = linkedMapOf(*listOf("Koramangala", "HSR Layout", "Indiranagar", "Whitefield").mapIndexed { i, name ->
            name to LocalityObjForSearch().apply { text = name; placeId = "loc_$i"; latitude = 12.9 + i / 100.0; longitude = 77.6 }
        }.toTypedArray())
        var applied: String? = null
        val sheet = LocalitySelectionSheet(TextView(host), LinearLayout(host), host, object : LocalitySelectionSheet.LocalitySelectionListener {
            override fun onLocalitySelected(locality: LocalityObjForSearch) { applied = locality.text }
            override fun onExpandChanged(isExpanded: Boolean) {}
        }, search)
        sheet.show(host.supportFragmentManager, "localities")
        shadowOf(Looper.getMainLooper()).idle()
        val third = sheet.requireView().findViewById<TextView>(R.id.tv_loc_3).text.toString()
        // clicked, not tapped: the placeholder layout's rows hold nothing, so they have no height
        sheet.requireView().findViewById<View>(R.id.item_3).performClick()
        sheet.requireView().findViewById<View>(R.id.tv_done).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Indiranagar", third)
        assertEquals(third, applied)
    }
}
