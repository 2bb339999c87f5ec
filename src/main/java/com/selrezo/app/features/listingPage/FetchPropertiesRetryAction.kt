package com.selrezo.app.features.listingPage

import com.selrezo.app.models.PropertySearchData

/**
 * Fetches the property list again for the given search with the view model's current page.
 */
internal class FetchPropertiesRetryAction(
    private val viewModel: ListingViewModel,
    private val searchData: PropertySearchData,
) {
    suspend operator fun invoke() {
        // Repeats the same request; pageNumber is read from the view model now and is not advanced
        // here.
        viewModel.repository.fetchPropertyList(
            searchData = searchData,
            pageNumber = viewModel.pageIndex,
            nearBy = false,
            nbFr = viewModel.getNbFrSource() ?: "",
        )
    }
}
