/*
 * Passes the search straight to the repository's top-building lookup, with no page, nbFr or login
 * checks.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.models.PropertySearchData

/**
 * Fetches top-building info for the given search.
 */
internal class SubmitSearchAction(
    private val viewModel: ListingViewModel,
    private val searchData: PropertySearchData,
) {
    suspend operator fun invoke() {
        viewModel.repository.fetchTopBuildingInfo(searchData)
    }
}
