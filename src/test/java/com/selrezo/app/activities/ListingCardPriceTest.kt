package com.selrezo.app.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 5 (browse listings): from listing links, a card shows the price and, under it, the line its kind of listing adds (maintenance, or a plot's price per sq.ft; a sale's is DeepLinkRoutingTest's). */
@RunWith(RobolectricTestRunner::class)
class ListingCardPriceTest {
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    /** The texts of each card of the listing page that a listing link opens (other tests may post more). */
    private fun cards(link: String): List<List<String>> {
        val list = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(ApiUrls.baseUrl + link, NewListingActivity::class.java))
            .setup().get().findViewById<RecyclerView>(R.id.listing_recycler)
        idleUntil { list.adapter!!.itemCount > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    @Test
    fun theCardShowsThePriceLineOfItsKind() {
        val rent = cards("property/rent/bangalore/koramangala?nbplace=loc_koramangala&lat_lng=12.9352,77.6245")
        assertTrue(rent.toString(), rent.any { it.containsAll(listOf("₹35000", " Included")) })
        val rentWithMaintenance = cards("property/rent/bangalore/hsr-layout?nbplace=loc_hsr&lat_lng=12.9116,77.6389")
        assertTrue(rentWithMaintenance.toString(), rentWithMaintenance.any { it.containsAll(listOf("₹18000", "+₹2500")) })
        val plot = cards("property/plot/bangalore/whitefield?nbplace=loc_whitefield&lat_lng=12.9650,77.7550")
        assertTrue(plot.toString(), plot.any { it.containsAll(listOf("₹9000000", "₹3750/sq.ft")) })
    }
}
