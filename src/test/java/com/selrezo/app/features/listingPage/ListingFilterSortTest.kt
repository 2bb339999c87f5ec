package com.selrezo.app.features.listingPage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import com.selrezo.app.activities.NBFilterForPlotsActivity
import com.selrezo.app.activities.NBFilterForProperties
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.Finger.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 6 (filter and sort), from a listing link by touch: the sort picked on the sort sheet orders the cards; on the filter screen that the page's filter bar opens (drawn, its rent bar reporting its full span), applied untouched, the dearer flat stays; 2 BHK and Fully furnished ticked leave only it; those unticked and the rent bar's top thumb dragged to its middle leave only the cheaper flat. The plot filter keeps the price range applied on it. */
@RunWith(RobolectricTestRunner::class)
class ListingFilterSortTest {
    @Test
    fun theSortAndTheFilterPickedOnTheirScreensOrderAndNarrowTheCards() {
        val page = koramangalaListing()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        val rents = { cardRents(list) }
        val seeded = { rents().filter { it in listOf(18000, 35000) } } // other tests may post more flats
        idleUntil { list.adapter!!.itemCount > 1 }
        Finger.tap(shown(page.window.decorView, "Sort")!!)
        val sheet = page.fragmentManager.findFragmentByTag("SortDialogFragment") as android.app.DialogFragment
        Finger.tap(shown(sheet.dialog.window!!.decorView, "Rent: high to low")!!)
        idleUntil { seeded() == listOf(35000, 18000) }
        assertEquals(rents().sortedDescending(), rents())
        assertEquals(listOf(35000, 18000), seeded())

        val applied = { ticks: List<String>, drag: Boolean -> // the filter bar's screen, drawn, with [ticks] tapped, the rent bar dragged if [drag], and applied
            Finger.tap(shown(page.window.decorView, "Filter")!!)
            val opened = shadowOf(page).nextStartedActivityForResult
            val filter = Robolectric.buildActivity(NBFilterForProperties::class.java, opened.intent).setup().visible().get()
            val bar = filter.findViewById<View>(R.id.filterRentSeekBar)
            val rentRange = { drawnOnWindow(filter.findViewById(R.id.filterRentTxt), bar) }
            assertEquals("Rent Range: ₹0   to   ₹500,000", rentRange()) // the rent bar's full span, as drawn
            ticks.forEach { Finger.tap(shown(filter.window.decorView, it)!!) }
            if (drag) {
                dragTopThumbToMiddle(bar)
                assertEquals("Rent Range: ₹0   to   ₹25,000", rentRange())
            }
            Finger.tap(shown(filter.window.decorView, "Apply")!!)
            shadowOf(page).receiveResult(opened.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        }
        applied(listOf(), false)
        idleUntil { seeded() == listOf(35000, 18000) } // the full rent span keeps the dearer flat
        assertEquals(listOf(35000, 18000), seeded())
        applied(listOf("2 BHK", "Fully furnished"), false)
        idleUntil { seeded() == listOf(35000) }
        assertEquals(listOf(35000), seeded())
        applied(listOf("2 BHK", "Fully furnished"), true) // unticked, and rents up to 25,000
        idleUntil { seeded() == listOf(18000) }
        assertEquals(listOf(18000), seeded())
    }

    /** The plot filter that a plot listing's filter bar opens: its price bar, dragged to its middle and applied, reads the same when the filter is opened again. */
    @Test
    fun aPlotPriceRangeAppliedIsThereOnTheNextOpening() {
        val places = java.util.Base64.getEncoder().withoutPadding().encodeToString("""[{"placeId":"loc_whitefield","placeName":"Whitefield","lat":12.9650,"lon":77.7550}]""".toByteArray())
        val link = ApiUrls.baseUrl + "property/plot/bangalore/whitefield?nbplace=loc_whitefield&lat_lng=12.9650,77.7550&searchParam=$places"
        val page = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(link, NewListingActivity::class.java)).setup().visible().get()
        idleUntil { page.findViewById<RecyclerView>(R.id.listing_recycler).adapter!!.itemCount > 0 }
        val opened = { Finger.tap(shown(page.window.decorView, "Filter")!!); shadowOf(page).nextStartedActivityForResult }
        val first = opened()
        val filter = Robolectric.buildActivity(NBFilterForPlotsActivity::class.java, first.intent).setup().visible().get()
        val priceRange = { f: NBFilterForPlotsActivity -> drawnOnWindow(f.findViewById(R.id.price_range_text), f.findViewById(R.id.price_range_seek_bar)) }
        assertEquals("Price Range: ₹0   to   ₹100,000,000", priceRange(filter))
        dragTopThumbToMiddle(filter.findViewById(R.id.price_range_seek_bar))
        assertEquals("Price Range: ₹0   to   ₹8,000,000", priceRange(filter))
        Finger.tap(shown(filter.window.decorView, "Apply")!!)
        shadowOf(page).receiveResult(first.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        val again = Robolectric.buildActivity(NBFilterForPlotsActivity::class.java, opened().intent).setup().visible().get()
        assertEquals("Price Range: ₹0   to   ₹8,000,000", priceRange(again))
    }

    /** The Koramangala rent listing (with HSR Layout as a second place), opened by its link. */
    private fun koramangalaListing(): NewListingActivity {
        val places = java.util.Base64.getEncoder().withoutPadding().encodeToString(("""[{"placeId":"loc_koramangala","placeName":"Koramangala","lat":12.9352,"lon":77.6245},""" +
            """{"placeId":"loc_hsr","placeName":"HSR Layout","lat":12.9116,"lon":77.6389}]""").toByteArray())
        val link = ApiUrls.baseUrl + "property/rent/bangalore/koramangala?nbplace=loc_koramangala&searchParam=$places"
        return Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(link, NewListingActivity::class.java)).setup().visible().get()
    }

    /** The rent on each card above the nearby divider, top to bottom, read while the list is dragged from its top. */
    private fun cardRents(list: RecyclerView): List<Int> {
        repeat(60) { if (list.canScrollVertically(-1)) Finger.drag(list, up = false) }
        val byPosition = sortedMapOf<Int, Int>()
        Finger.scrollUntil(list) {
            (0 until list.childCount).map { list.getChildAt(it) }.forEach { card ->
                texts(card).firstOrNull { it.startsWith("₹") }?.let { byPosition[list.getChildAdapterPosition(card)] = it.drop(1).toInt() } }
            false
        }
        val cards = (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }.size
        return byPosition.filterKeys { it in 0 until cards }.values.toList()
    }

    /** The words of [label], as the screen draws it with [bar] scrolled into the window: both have a size there. */
    private fun drawnOnWindow(label: TextView, bar: View): String {
        bar.requestRectangleOnScreen(Rect(0, 0, bar.width, bar.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        bar.rootView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) } // a frame, as a device draws the shown screen
        listOf(label, bar).forEach { v ->
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            assertTrue("$v is not shown in the window", v.isShown && v.width > 0 && v.height > 0 && at[1] >= 0 && at[1] + v.height <= v.rootView.height)
        }
        return label.text.toString()
    }

    /** A finger on the bar's top thumb (drawn 8dp in from its right end) slides it to the bar's middle. */
    private fun dragTopThumbToMiddle(bar: View) {
        bar.requestRectangleOnScreen(Rect(0, 0, bar.width, bar.height), true) // scrolled back to the bar, as a user would
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { bar.getLocationInWindow(it) }
        val from = at[0] + bar.width - 8 * bar.resources.displayMetrics.density - BitmapFactory.decodeResource(bar.resources, R.drawable.slider).width / 2f
        val to = at[0] + bar.width / 2f
        val y = at[1] + bar.height / 2f
        val t = SystemClock.uptimeMillis()
        (0..10).forEach {
            val e = MotionEvent.obtain(t, t + it * 50L, if (it == 0) MotionEvent.ACTION_DOWN else if (it == 10) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, from + (to - from) * it / 10, y, 0)
            bar.rootView.dispatchTouchEvent(e)
            e.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** On the filter screen, the bathroom count raised to 3+ and then reset filters nothing: applied, both seeded flats (one and two bathrooms) stay. */
    @Test
    fun aBathroomCountThatIsResetNoLongerNarrowsTheCards() {
        val page = koramangalaListing()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        val seeded = { cardRents(list).filter { it in listOf(18000, 35000) }.sorted() } // the seeded flats' rents
        idleUntil { list.adapter!!.itemCount > 1 }
        Finger.tap(shown(page.window.decorView, "Filter")!!)
        val opened = shadowOf(page).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(NBFilterForProperties::class.java, opened.intent).setup().visible().get()
        repeat(2) { Finger.tap(filter.findViewById(R.id.imageButtonIncrement)) }
        assertEquals("3+", filter.findViewById<TextView>(R.id.textViewBathroom).text.toString())
        Finger.tap(filter.findViewById(R.id.resetFilters))
        Finger.tap(shown(filter.window.decorView, "Apply")!!)
        shadowOf(page).receiveResult(opened.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        idleUntil { seeded() == listOf(18000, 35000) }
        assertEquals(listOf(18000, 35000), seeded())
    }
}
