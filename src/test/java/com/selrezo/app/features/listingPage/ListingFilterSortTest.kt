package com.selrezo.app.features.listingPage

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.di.NetworkModule
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.R
import com.selrezo.app.activities.NBFilterForProperties
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed.NearByListItem
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed.PropertyListItemNew
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 6 (filter and sort): a rent range from the filter screen leaves out dearer flats; the sort chosen orders the results; a BHK ticked on the listing's filter screen narrows the listing. */
@RunWith(RobolectricTestRunner::class)
class ListingFilterSortTest {
    private fun rentSearch(filters: PropertySearchData.() -> Unit): List<String> = runBlocking {
        AppController.getInstance().listingType = 201
        val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())
        val repository = ListingRepository(NetworkModule.provideListingApi(retrofit), NetworkModule.provideInstantContactApi(retrofit))
        repository.fetchPropertyList(PropertySearchData().apply { productType = PropertyItem.ProductType.RENT; filters() }, 1, false, "")
        repository.getPropertyItems().orEmpty().takeWhile { it !is NearByListItem }.map { (it as PropertyListItemNew).id }
    }

    @Test
    fun aRentRangeExcludesDearerFlats() {
        assertEquals(listOf("p_rent_2"), rentSearch { rent_property = "0,20000" })
    }

    @Test
    fun theChosenSortOrdersTheResults() {
        val seeded = listOf("p_rent_1", "p_rent_2")   // other tests may post more flats to the same backend
        assertEquals(listOf("p_rent_2", "p_rent_1"), rentSearch { orderBy = "rent,asc" }.filter { it in seeded })
        assertEquals(listOf("p_rent_1", "p_rent_2"), rentSearch { orderBy = "rent,desc" }.filter { it in seeded })
    }

    @Test
    fun aBhkTickedOnTheFilterScreenNarrowsTheListing() {
        val places = listOf(Triple("loc_koramangala", 12.9352, 77.6245), Triple("loc_hsr", 12.9116, 77.6389))
            .associate { (id, lat, lng) -> id to LocalityObjForSearch().apply { placeId = id; text = id; latitude = lat; longitude = lng } }
        val search = PropertySearchData().apply { productType = PropertyItem.ProductType.RENT; latitude = 12.9352; longitude = 77.6245; localityMap = LinkedHashMap(places) }
        val page = Robolectric.buildActivity(NewListingActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), NewListingActivity::class.java).putExtra("property_search_data", search)).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        val seeded = { (list.adapter as ListAdapter<*, *>).currentList.takeWhile { it !is NearByDivider }
            .filterIsInstance<PropertyViewData>().map { it.id }.filter { it in listOf("p_rent_1", "p_rent_2") }.sorted() }
        idleUntil { seeded().size == 2 }
        assertEquals(listOf("p_rent_1", "p_rent_2"), seeded())
        page.findViewById<View>(R.id.headerLayout).performClick() // the filter bar
        val opened = shadowOf(page).nextStartedActivityForResult
        val filter = Robolectric.buildActivity(NBFilterForProperties::class.java, opened.intent).setup().get()
        filter.findViewById<CheckBox>(R.id.filterbhkone).performClick()
        filter.findViewById<View>(R.id.applyfilter).performClick()
        shadowOf(page).receiveResult(opened.intent, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        idleUntil { seeded() == listOf("p_rent_2") }
        assertEquals(listOf("p_rent_2"), seeded())
    }
}
