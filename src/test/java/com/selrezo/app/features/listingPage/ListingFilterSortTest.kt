package com.selrezo.app.features.listingPage

import android.graphics.Bitmap
import android.graphics.Canvas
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

/** Job 6 (filter and sort), from a listing link by touch: the sort picked on the sort sheet orders the cards, and 1 BHK ticked on the filter screen that the page's filter bar opens (drawn, its rent bar reporting its full span) leaves only the 1 BHK flat; applied untouched, it keeps the dearer flat. */
@RunWith(RobolectricTestRunner::class)
class ListingFilterSortTest {
    @Test
    fun theSortAndTheFilterPickedOnTheirScreensOrderAndNarrowTheCards() {
        val places = java.util.Base64.getEncoder().withoutPadding().encodeToString(("""[{"placeId":"loc_koramangala","placeName":"Koramangala","lat":12.9352,"lon":77.6245},""" +
            """{"placeId":"loc_hsr","placeName":"HSR Layout","lat":12.9116,"lon":77.6389}]""").toByteArray())
        val link = ApiUrls.baseUrl + "property/rent/bangalore/koramangala?nbplace=loc_koramangala&searchParam=$places"
        val page = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(link, NewListingActivity::class.java)).setup().visible().get()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        val rents = { // the rent on each card above the nearby divider, top to bottom, read while the list is dragged from its top
            repeat(60) { if (list.canScrollVertically(-1)) Finger.drag(list, up = false) }
            val byPosition = sortedMapOf<Int, Int>()
            Finger.scrollUntil(list) {
                (0 until list.childCount).map { list.getChildAt(it) }.forEach { card ->
                    texts(card).firstOrNull { it.startsWith("₹") }?.let { byPosition[list.getChildAdapterPosition(card)] = it.drop(1).toInt() } }
                false
            }
            val cards = (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }.size
            byPosition.filterKeys { it in 0 until cards }.values.toList()
        }
        val seeded = { rents().filter { it in listOf(18000, 35000) } } // other tests may post more flats
        idleUntil { list.adapter!!.itemCount > 1 }
        Finger.tap(shown(page.window.decorView, "Sort")!!)
        val sheet = page.fragmentManager.findFragmentByTag("SortDialogFragment") as android.app.DialogFragment
        Finger.tap(shown(sheet.dialog.window!!.decorView, "Rent: high to low")!!)
        idleUntil { seeded() == listOf(35000, 18000) }
        assertEquals(rents().sortedDescending(), rents())
        assertEquals(listOf(35000, 18000), seeded())

        val applied = { tick: String? -> // the filter bar's screen, drawn, with [tick] ticked and applied
            Finger.tap(shown(page.window.decorView, "Filter")!!)
            val opened = shadowOf(page).nextStartedActivityForResult
            val filter = Robolectric.buildActivity(NBFilterForProperties::class.java, opened.intent).setup().visible().get()
            filter.window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) } // a frame, as a device draws the shown screen
            assertTrue(texts(filter.window.decorView).toString(), texts(filter.window.decorView).contains("Rent Range: ₹0   to   ₹500,000")) // the rent bar's full span, as drawn
            tick?.let { Finger.tap(shown(filter.window.decorView, it)!!) }
            Finger.tap(shown(filter.window.decorView, "Apply")!!)
            shadowOf(page).receiveResult(opened.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        }
        applied(null)
        idleUntil { seeded() == listOf(35000, 18000) } // the full rent span keeps the dearer flat
        assertEquals(listOf(35000, 18000), seeded())
        applied("1 BHK")
        idleUntil { seeded() == listOf(18000) }
        assertEquals(listOf(18000), seeded())
    }
}
