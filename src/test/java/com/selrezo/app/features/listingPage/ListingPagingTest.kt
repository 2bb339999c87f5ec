package com.selrezo.app.features.listingPage

import android.view.View.MeasureSpec
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.R
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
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

/** Job 5 (listing pages), from a listing link through the splash: scrolled to the end of its first page of 25, the listing shows the next page's flats too. */
@RunWith(RobolectricTestRunner::class)
class ListingPagingTest {
    private val flats = mutableListOf<String>()
    private var owner = ""

    companion object { var session = "" }   // the first post signs the new owner up; the others are posted in that session

    /** Thirty flats (1 BHK at even rents 30000 + i, 2 BHK at odd) in a place of their own, far from the seeded ones; taken down after the test. */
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
            flats += data.getString("id")
            owner = data.getString("userId")
        }
    }

    @After
    fun takeDown() = flats.forEach {
        URL(ApiUrls.baseUrl + "profile/deactivate/$it?reason=test&userId=$owner").openConnection().apply { setRequestProperty("Cookie", session) }.getInputStream().close()
    }

    private lateinit var list: RecyclerView

    private fun ids() = (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }.filterIsInstance<PropertyViewData>().map { it.id }

    /** Scrolls once, from a few cards before the end, as a finger does, and lets the next page load (at most 20 s). */
    private fun scrollToTheEnd() {
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
        list.scrollToPosition(list.adapter!!.itemCount - 6)
        list.layout(0, 0, 1080, 1920)
        list.scrollBy(0, 100)
        idleUntil { ids().size == 30 }
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val page = Robolectric.buildActivity(NewListingActivity::class.java,
            AppSignIn.openLink(ApiUrls.baseUrl + "property/rent/bangalore/devanahalli?nbplace=loc_paging&lat_lng=13.2,77.7", NewListingActivity::class.java)).setup().get()
        list = page.findViewById(R.id.listing_recycler)
        idleUntil { ids().size == 25 }
        assertEquals(25, ids().size) // a page of 25
        scrollToTheEnd()
        assertEquals(flats.toSet(), ids().toSet())
        assertEquals(30, ids().size)
    }
}
