package com.selrezo.app.fragments

import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.selrezo.app.activities.ResidentialPlotListingActivity
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 8 (plots): the plot listing page lists the plots of the searched locality, with their price. */
@RunWith(RobolectricTestRunner::class)
class PlotListingFragmentTest {
    @Test
    fun listsThePlotsOfTheSearchedLocality() {
        val search = PropertySearchData().apply { productType = PropertyItem.ProductType.PLOT; placeId = "loc_whitefield" }
        val intent = Intent(RuntimeEnvironment.getApplication(), ResidentialPlotListingActivity::class.java)
            .putExtra("property_search_data", search)
        val activity = Robolectric.buildActivity(ResidentialPlotListingActivity::class.java, intent).setup().get()
        val list = activity.supportFragmentManager.fragments.filterIsInstance<PlotListingFragment>().single()
        val end = System.currentTimeMillis() + 20_000
        while (list.displayItems.none { it is PropertyItem } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val plots = list.displayItems.filterIsInstance<PropertyItem>()
        assertEquals(listOf("p_plot_1"), plots.map { it.propertyID })
        assertTrue(plots[0].price.endsWith("90 Lacs"))
    }
}
