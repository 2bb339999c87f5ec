/*
 * Hands the possibly null search data straight to repository.fetchBuildingInfo.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.models.PropertySearchData

internal suspend fun ListingViewModel.saveSearchData(_property: PropertySearchData?) {
    repository.fetchBuildingInfo(_property)
}
