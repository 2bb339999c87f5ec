package com.selrezo.app.features.listingPage

import com.selrezo.app.utilities.AppPreferences

/**
 * Fetches user-specific property data only when the user is logged in.
 */
internal class RefreshAction(
    private val viewModel: ListingViewModel,
) {
    suspend operator fun invoke() {
        // For a logged-out user no request is made and invoking does nothing.
        if (AppPreferences.isLoggedIn()) {
            viewModel.repository.fetchUserSpecificPropertyData()
        }
    }
}
