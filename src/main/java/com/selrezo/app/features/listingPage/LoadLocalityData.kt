/*
 * Hands the possibly null search data straight to repository.fetchCarouselMap.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.models.PropertySearchData

internal suspend fun ListingViewModel.fetchCarouselMap(_property: PropertySearchData?) {
    repository.fetchCarouselMap(_property)
}
