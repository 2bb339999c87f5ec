/*
 * Hands the possibly null search data straight to repository.fetchDynamicAds.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.models.PropertySearchData

internal suspend fun ListingViewModel.loadSearchFilters(_property: PropertySearchData?) {
    repository.fetchDynamicAds(_property)
}
