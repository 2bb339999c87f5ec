package com.selrezo.app.features.listingPage

import app.di.NetworkModule
import com.selrezo.app.AppController
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed.NearByListItem
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed.PropertyListItemNew
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 6 (filter and sort): a rent range from the filter screen leaves out dearer flats; the sort chosen orders the results. */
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
}
