package com.selrezo.app.features.listingPage

import com.selrezo.app.models.PropertySearchData

/**
 * Fetches the property list for the given search with the view model's current page.
 */
internal class FetchPropertiesAction(
    private val viewModel: ListingViewModel,
    private val searchData: PropertySearchData?,
) {
    /**
     * pageNumber is read from the view model at call time, so the request uses whatever page it
     * holds then.
     */
    suspend operator fun invoke() {
        viewModel.repository.fetchPropertyList(
            searchData = searchData,
            pageNumber = viewModel.pageIndex,
            nearBy = false,
            nbFr = viewModel.getNbFrSource() ?: "",
        )
    }
}
