/*
 * Appends the stored user id to ApiUrls.additionalInfoUrl and passes that URL to
 * repository.fetchGoPremiumEnabled, discarding any result.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.ApiUrls

internal suspend fun ListingViewModel.loadFilterOptions() {
    val sizeFilter = ApiUrls.additionalInfoUrl + AppPreferences.getUserId()
    repository.fetchGoPremiumEnabled(sizeFilter)
}
