package com.selrezo.app.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.Finger.texts
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 5 (browse listings): from listing links, a card shows the price and, under it, the line its kind of listing adds (maintenance, or a plot's price per sq.ft; a sale's is DeepLinkRoutingTest's). */
@RunWith(RobolectricTestRunner::class)
class ListingCardPriceTest {
    /** Whether a card of the listing page that a listing link opens shows [line] (other tests may post more), looked for while dragging through the list. */
    private fun shows(link: String, line: List<String>): Boolean {
        val list = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(ApiUrls.baseUrl + link, NewListingActivity::class.java))
            .setup().visible().get().findViewById<RecyclerView>(R.id.listing_recycler)
        idleUntil { list.adapter!!.itemCount > 0 }
        return Finger.scrollUntil(list) { (0 until list.childCount).any { texts(list.getChildAt(it)).containsAll(line) } }
    }

    @Test
    fun theCardShowsThePriceLineOfItsKind() {
        assertTrue(shows("property/rent/bangalore/koramangala?nbplace=loc_koramangala&lat_lng=12.9352,77.6245", listOf("₹35000", " Included")))
        assertTrue(shows("property/rent/bangalore/hsr-layout?nbplace=loc_hsr&lat_lng=12.9116,77.6389", listOf("₹18000", "+₹2500")))
        assertTrue(shows("property/plot/bangalore/whitefield?nbplace=loc_whitefield&lat_lng=12.9650,77.7550", listOf("₹9000000", "₹3750/sq.ft")))
    }
}
