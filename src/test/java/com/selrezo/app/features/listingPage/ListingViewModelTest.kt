package com.selrezo.app.features.listingPage

import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import org.robolectric.RuntimeEnvironment
import app.di.NetworkModule
import app.postcontact.PostContactOwnerRepository
import com.selrezo.app.AppController
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.NearByDivider
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import listingactions.ListingActionsRepository
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 5 (browse listings): a rent search in a locality shows one card per matching property, with its rent and locality. */
@RunWith(RobolectricTestRunner::class)
class ListingViewModelTest {
    @Test
    fun aRentSearchShowsOneCardPerMatchingProperty() {
        AppController.getInstance().listingType = 201
        val search = PropertySearchData().apply {
            productType = PropertyItem.ProductType.RENT
            placeId = "loc_koramangala"
        }
        val retrofit = NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())
        val viewModel = ListingViewModel(SavedStateHandle(mapOf("property_search_data" to search)),
            ListingRepository(NetworkModule.provideListingApi(retrofit), NetworkModule.provideInstantContactApi(retrofit)),
            PostContactOwnerRepository(NetworkModule.provideGeneralApi(retrofit)),
            ListingActionsRepository(NetworkModule.provideMainApi(retrofit)), RuntimeEnvironment.getApplication())
        viewModel.loadSearchData2()
        viewModel.loadSearchData()
        val end = System.currentTimeMillis() + 20_000
        while (viewModel.propertyList.value.orEmpty().none { it is PropertyViewData } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Cards after the divider are the nearby results that the page adds below a short list.
        val cards = viewModel.propertyList.value.orEmpty().takeWhile { it !is NearByDivider }.filterIsInstance<PropertyViewData>()
        assertEquals(listOf("p_rent_1"), cards.map { it.id })
        assertEquals("₹35000", cards[0].price)
        assertEquals("Koramangala", cards[0].address?.locality)
    }
}
