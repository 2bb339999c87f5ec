package com.selrezo.app.features.listingPage

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PropertyDetailsBinding
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.activities.PropertyListingActivity
import app.notes.NoteEditorSheet
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.HybridWebView
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.Finger.texts
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 5 (listing pages), from a listing link through the splash, by touch: dragged to the end of its first page of 25, the listing shows the next page's flats too (each of its thirty flats' rents is seen on a card). */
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
    private val seen = mutableSetOf<Int>()

    /** Drags the list (at most 300 times) until [found] holds, noting the rents of the test's flats on the cards shown. */
    private fun dragUntil(found: () -> Boolean) = repeat(300) {
        seen += (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }.mapNotNull { it.removePrefix("₹").toIntOrNull() }.filter { it in 30000..30029 }
        if (found()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20) // the next page comes from the backend in real time
        Finger.drag(list)
    }

    @Test
    fun draggedToItsEndTheListingShowsTheNextPage() {
        val page = Robolectric.buildActivity(NewListingActivity::class.java,
            AppSignIn.openLink(ApiUrls.baseUrl + "property/rent/bangalore/devanahalli?nbplace=loc_paging&lat_lng=13.2,77.7", NewListingActivity::class.java)).setup().visible().get()
        list = page.findViewById(R.id.listing_recycler)
        dragUntil { seen.size == 30 } // a page holds 25: the last 5 are on the next
        assertEquals((30000..30029).toSet(), seen)
    }

    /** Signed in as [phone], the list that a web page's search for the flats' locality opens (PropertyListingActivity). */
    private fun openSearchList(phone: String): PropertyListingActivity {
        AppSignIn.signIn(phone)
        val place = LocalityObjForSearch().apply { placeId = "loc_paging"; text = "Devanahalli"; latitude = 13.2; longitude = 77.7 }
        val web = Robolectric.buildActivity(Activity::class.java).setup().get()   // the web page's screen
        HybridWebView(web).openSearchList("RENT", ApiUrls.baseUrl + "search?searchParam=" + AppUtilities2.serializeLocalityMap(mapOf("loc_paging" to place)))
        val page = Robolectric.buildActivity(PropertyListingActivity::class.java, shadowOf(web).nextStartedActivity).setup().visible().get()
        list = page.findViewById(R.id.property_list)
        return page
    }

    /** The list that a web page's search opens (PropertyListingActivity), signed in: once a card's notes were opened, the list shown to its end still loads its next page (it opened that card's notes again instead). */
    @Test
    fun afterACardsNotesTheListStillLoadsItsNextPage() {
        val page = openSearchList("9000000073")
        fun card() = (0 until list.childCount).firstNotNullOfOrNull { DataBindingUtil.getBinding<ViewDataBinding>(list.getChildAt(it)) as? PropertyDetailsBinding }
        fun sheets() = page.supportFragmentManager.fragments.filterIsInstance<NoteEditorSheet>()
        idleUntil { card() != null }
        card()!!.notesButton.performClick() // the placeholder card gives its notes button no size to tap
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, sheets().size)
        sheets().single().dismiss()
        fun rents() = (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }.mapNotNull { it.removePrefix("₹").replace(",", "").toIntOrNull() }
        repeat(100) { // to the list's end (the cards are taller than the screen), until the next page's last flat shows there
            if (30000 in rents()) return@repeat
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            shadowOf(Looper.getMainLooper()).idle()
            list.scrollBy(0, -10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            Thread.sleep(20)
        }
        assertEquals(0, sheets().size)
        assertTrue(rents().toString(), 30000 in rents())
    }

    /** The list that a web page's search opens, signed in with the exclusive listing on (a link's exclusiveProperty): once a shortlisted card has its similar flats shown below it, the last card's heart still shortlists its flat (its row was read from the flats alone, past their end, and the shortlist stopped). */
    @Test
    fun withSimilarFlatsShownTheLastCardIsShortlisted() {
        val syncing = AppController.isSyncing
        AppController.isSyncing = true
        try {
            val page = openSearchList("9000000074")
            fun card(at: Int) = list.findViewHolderForAdapterPosition(at)?.itemView?.let { DataBindingUtil.getBinding<ViewDataBinding>(it) as? PropertyDetailsBinding }
            fun shownAt(at: Int) { list.scrollToPosition(at); shadowOf(Looper.getMainLooper()).idle(); list.scrollBy(0, -10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); Thread.sleep(20) }
            idleUntil { list.adapter!!.itemCount >= 25 }
            repeat(100) { if (list.adapter!!.itemCount < 30) shownAt(list.adapter!!.itemCount - 1) } // both pages: all thirty flats
            assertEquals(30, list.adapter!!.itemCount)
            shownAt(0)
            card(0)!!.shortlistButton.performClick()
            idleUntil { list.adapter!!.itemCount == 31 } // the first card's similar flats, below it
            val last = list.adapter!!.itemCount - 1
            shownAt(last)
            val lastCard = card(last)!!
            val rent = texts(lastCard.root).mapNotNull { it.removePrefix("₹").replace(",", "").toIntOrNull() }.single { it in 30000..30029 }
            lastCard.shortlistButton.performClick()
            fun shortlisted() = JSONObject(URL(ApiUrls.baseUrl + "api/v1/activity/shortlist").openConnection().apply { setRequestProperty("Cookie", AppSignIn.cookie()) }
                .getInputStream().bufferedReader().readText()).getJSONArray("data").let { a -> (0 until a.length()).map { a.getJSONObject(it).getString("id") } }
            idleUntil { flats[rent - 30000] in shortlisted() }
            assertTrue(shortlisted().toString(), flats[rent - 30000] in shortlisted())
        } finally {
            AppController.isSyncing = syncing
        }
    }
}
