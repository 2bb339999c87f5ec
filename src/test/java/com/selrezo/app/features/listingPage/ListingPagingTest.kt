package com.selrezo.app.features.listingPage

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.CheckBox
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.activities.NBFilterForProperties
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.ApiUrls
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Jobs 5 and 6 (listing pages, filters): the listing asks for the next page of 25 near the end of the list, and a short last page shows all its flats; a filter applied on the filter screen reloads the listing from its first page with only the matching flats. */
@RunWith(RobolectricTestRunner::class)
class ListingPagingTest {
    @After
    fun realSpinnerSelectionOff() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    private val oneBhk = mutableListOf<String>()
    private val twoBhk = mutableListOf<String>()
    private var owner = ""

    companion object { var session = "" }   // the first post signs the new owner up; the others are posted in that session

    /** Thirty flats (15 of 1 BHK, 15 of 2 BHK) in a place of their own, far from the seeded ones; taken down after the test. */
    @Before
    fun thirtyFlats() {
        repeat(30) { i ->
            val c = URL(ApiUrls.baseUrl + "api/v2/public/property/create").openConnection() as HttpURLConnection
            c.setRequestProperty("Cookie", session)
            c.requestMethod = "POST"
            c.doOutput = true
            val type = if (i % 2 == 0) "BHK1" else "BHK2"
            c.outputStream.use { it.write(("phone=9000000071&name=Paging+Owner&city=bangalore&locality=Devanahalli&localityId=loc_paging" +
                "&latitude=13.2&longitude=77.7&bathroom=2&type=$type&rent=${30000 + i}").toByteArray()) }
            val data = JSONObject(c.inputStream.bufferedReader().readText()).getJSONObject("data")
            c.getHeaderField("Set-Cookie")?.let { session = it.substringBefore(';') }
            (if (type == "BHK1") oneBhk else twoBhk) += data.getString("id")
            owner = data.getString("userId")
        }
    }

    @After
    fun takeDown() = (oneBhk + twoBhk).forEach {
        URL(ApiUrls.baseUrl + "profile/deactivate/$it?reason=test&userId=$owner").openConnection().apply { setRequestProperty("Cookie", session) }.getInputStream().close()
    }

    private lateinit var list: RecyclerView

    private fun ids() = (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }.filterIsInstance<PropertyViewData>().map { it.id }

    /** Lets the listing load until its cards are [done] (at most 20 s). */
    private fun waitFor(done: (List<String>) -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done(ids()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** The listing of the flats' place, its first page in. */
    private fun listing(): NewListingActivity {
        val place = LocalityObjForSearch().apply { placeId = "loc_paging"; text = "Devanahalli"; latitude = 13.2; longitude = 77.7 }
        val search = PropertySearchData().apply {
            productType = PropertyItem.ProductType.RENT; placeId = "loc_paging"; latitude = 13.2; longitude = 77.7
            localityMap = linkedMapOf("loc_paging" to place)
        }
        val screen = Robolectric.buildActivity(NewListingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NewListingActivity::class.java).putExtra("property_search_data", search)).setup().get()
        list = screen.findViewById(R.id.listing_recycler)
        waitFor { it.size == 25 && (oneBhk + twoBhk).containsAll(it) }
        return screen
    }

    /** Scrolls once, from a few cards before the end, as a finger does. */
    private fun scrollToTheEnd() {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        list.scrollToPosition(list.adapter!!.itemCount - 6)
        list.layout(0, 0, 1080, 1920)
        list.scrollBy(0, 100)
        waitFor { it.size == 30 }
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        listing()
        assertEquals(25, ids().size)
        scrollToTheEnd()
        assertEquals((oneBhk + twoBhk).toSet(), ids().toSet())
        assertEquals(30, ids().size)
    }

    @Test
    fun aFilterFromTheFilterScreenReloadsFromTheFirstPage() {
        // the screen's spinner listeners set the selection again: a device calls them on a change only, Robolectric by default on every set
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val screen = listing()
        scrollToTheEnd()
        screen.findViewById<View>(R.id.headerLayout).performClick()
        val opened = shadowOf(screen).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(NBFilterForProperties::class.java, opened.intent).setup().get()
        filter.findViewById<CheckBox>(R.id.filterbhktwo).isChecked = true
        filter.findViewById<View>(R.id.applyfilter).performClick()
        shadowOf(screen).receiveResult(opened.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        waitFor { it.toSet() == twoBhk.toSet() }
        assertEquals(twoBhk.toSet(), ids().toSet())
        assertEquals(15, ids().size)
    }
}
