package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.R
import com.selrezo.app.fragments.SearchFilterFragment
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertySearchData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 5 (browse listings): a PG search from the search screen opens the listing page with the matching PGs. */
@RunWith(RobolectricTestRunner::class)
class NewListingActivityTest {
    @After
    fun realSpinnerSelectionOff() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    private fun listed(intent: Intent): RecyclerView {
        val activity = Robolectric.buildActivity(NewListingActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.listing_recycler)
        val end = System.currentTimeMillis() + 20_000
        while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return list
    }

    // Cards after the divider are the nearby results that the page adds below a short list.
    private fun ids(list: RecyclerView) = (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }
        .filterIsInstance<PropertyViewData>().map { it.id }

    @Test
    fun aPgSearchFromTheSearchScreenListsPgs() {
        // the screen's city listener sets the selection again: a device calls it on a change only, Robolectric by default on every set
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val screen = Robolectric.buildActivity(NBSearchPropertyActivity::class.java).setup().get()
        val form = screen.supportFragmentManager.fragments.filterIsInstance<SearchFilterFragment>().single()
        val koramangala = LocalityObjForSearch().apply { placeId = "loc_koramangala"; text = "Koramangala"; latitude = 12.9352; longitude = 77.6245 }
        screen.findViewById<RadioGroup>(R.id.pinned_7f0a1343).check(R.id.pinned_7f0a123d) // the PG choice of the rent tab
        form.applyIncomingSearchData(PropertySearchData().apply { localityMap = hashMapOf("loc_koramangala" to koramangala) })
        screen.findViewById<View>(R.id.pinned_7f0a1468).performClick() // search
        assertEquals(listOf("p_pg_1"), ids(listed(shadowOf(screen).nextStartedActivity)))
    }
}
