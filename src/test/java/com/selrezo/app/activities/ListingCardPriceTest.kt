package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.R
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 5 (browse listings): a card shows the price and, under it, the line its kind of listing adds (maintenance or price per sq.ft). */
@RunWith(RobolectricTestRunner::class)
class ListingCardPriceTest {
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    /** The texts of each card of the listing page for a search, with the listing type its search tab sets (other tests may post more). */
    private fun cards(type: PropertyItem.ProductType, code: Int, place: String): List<List<String>> {
        AppController.getInstance().listingType = code
        val search = PropertySearchData().apply { productType = type; placeId = place }
        val intent = Intent(RuntimeEnvironment.getApplication(), NewListingActivity::class.java).putExtra("property_search_data", search)
        val list = Robolectric.buildActivity(NewListingActivity::class.java, intent).setup().get().findViewById<RecyclerView>(R.id.listing_recycler)
        idleUntil { list.adapter!!.itemCount > 0 }
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        return (0 until list.childCount).map { texts(list.getChildAt(it)) }
    }

    @Test
    fun theCardShowsThePriceLineOfItsKind() {
        val rent = cards(PropertyItem.ProductType.RENT, 201, "loc_koramangala")
        assertTrue(rent.toString(), rent.any { it.containsAll(listOf("₹35000", " Included")) })
        val rentWithMaintenance = cards(PropertyItem.ProductType.RENT, 201, "loc_hsr")
        assertTrue(rentWithMaintenance.toString(), rentWithMaintenance.any { it.containsAll(listOf("₹18000", "+₹2500")) })
        val sale = cards(PropertyItem.ProductType.BUY, 202, "loc_whitefield")
        assertTrue(sale.toString(), sale.any { it.containsAll(listOf("₹12500000", "₹7576/sq.ft")) })
        val plot = cards(PropertyItem.ProductType.PLOT, 207, "loc_whitefield")
        assertTrue(plot.toString(), plot.any { it.containsAll(listOf("₹9000000", "₹3750/sq.ft")) })
    }
}
