package com.selrezo.app.features.listingPage

import com.selrezo.app.utilities.AppPreferences

/**
 * Fetches user-specific property data only when the user is logged in.
 */
internal class RefreshUserAction(
    private val viewModel: ListingViewModel,
) {
    suspend operator fun invoke() {
        // Nothing is fetched for a logged-out user, so the call is a no-op.
        if (AppPreferences.isLoggedIn()) {
            viewModel.repository.fetchUserSpecificPropertyData()
        }
    }
}
