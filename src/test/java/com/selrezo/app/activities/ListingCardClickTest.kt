package com.selrezo.app.activities

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 5 (browse listings): a rent search lists one card per matching property (nearby ones below the divider), and a click on a card opens the details screen of that card's property. */
@RunWith(RobolectricTestRunner::class)
class ListingCardClickTest {
    @Test
    fun aClickOnACardOpensItsProperty() {
        val search = PropertySearchData().apply { productType = PropertyItem.ProductType.RENT; placeId = "loc_koramangala" }
        val intent = Intent(RuntimeEnvironment.getApplication(), NewListingActivity::class.java).putExtra("property_search_data", search)
        val page = Robolectric.buildActivity(NewListingActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        idleUntil { list.adapter!!.itemCount > 0 }
        val cards = (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }.filterIsInstance<PropertyViewData>()
        assertEquals(listOf("p_rent_1"), cards.map { it.id })
        list.measure(0, 0)
        list.layout(0, 0, 1080, 5000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        var opened: Intent? = null
        idleUntil { opened = shadowOf(page).nextStartedActivity; opened != null }
        assertEquals(PropertyInDetailActivity::class.java.name, opened!!.component!!.className)
        assertEquals("p_rent_1", opened!!.getStringExtra("propertyId"))
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java, opened).setup().get()
        val title = details.findViewById<TextView>(R.id.titleShort)
        idleUntil { title.text.isNotEmpty() }
        assertEquals("2 BHK Flat for Rent in Koramangala", title.text.toString())
    }
}
