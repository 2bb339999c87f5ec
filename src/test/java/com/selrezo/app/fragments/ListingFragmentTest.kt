package com.selrezo.app.fragments

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PropertyDetailsBinding
import com.selrezo.app.R
import com.selrezo.app.activities.NBSearchPropertyActivity
import com.selrezo.app.activities.CommercialPropertyListingActivity
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 7 (commercial listings): the commercial listing page lists the commercial spaces for rent of the searched locality, and its card shows each one's title and rent. */
@RunWith(RobolectricTestRunner::class)
class ListingFragmentTest {
    @Test
    fun listsTheCommercialSpacesOfTheSearchedLocality() {
        // the search screen's commercial tab chooses the kind of listing the page asks for
        Robolectric.buildActivity(NBSearchPropertyActivity::class.java).setup().get().findViewById<View>(R.id.pinned_7f0a0466).performClick()
        val search = PropertySearchData().apply { productType = PropertyItem.ProductType.COMMERCIAL_RENT; placeId = "loc_indiranagar" }
        val intent = Intent(RuntimeEnvironment.getApplication(), CommercialPropertyListingActivity::class.java)
            .putExtra("property_search_data", search)
        val activity = Robolectric.buildActivity(CommercialPropertyListingActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<ListingFragment>().single()
        val end = System.currentTimeMillis() + 20_000
        while (list.displayItems.none { it is PropertyItem } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val spaces = list.displayItems.filterIsInstance<PropertyItem>()
        assertEquals(listOf("p_com_1"), spaces.map { it.propertyID })
        assertTrue(spaces[0].rent.endsWith("150,000"))
        val window = activity.window.decorView
        window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        window.layout(0, 0, 1080, 1920)
        val rows = list.requireView().findViewById<RecyclerView>(R.id.propertyRecyclerId)
        val card = (0 until rows.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(rows.getChildAt(it)) }.filterIsInstance<PropertyDetailsBinding>().single()
        assertEquals("Commercial Space for Rent in Indiranagar", card.titleText.text.toString())
        assertTrue(card.priceText.text.endsWith("150,000"))
    }
}
