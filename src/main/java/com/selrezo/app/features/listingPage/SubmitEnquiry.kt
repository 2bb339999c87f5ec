/*
 * Converts interest to text and forwards it, with the six string arguments in the same order, to
 * analToTrackAdClick inside a coroutine scope.
 */
package com.selrezo.app.features.listingPage

import kotlinx.coroutines.coroutineScope

internal suspend fun ListingViewModel.fetchUserSpecificPropertyData(interest: Int, sender: String, effects: String,
                                                                   __node: String, _state: String, __data: String, _property: String) = coroutineScope {
    analToTrackAdClick(interest.toString(), sender, effects, __node, _state, __data, _property)
}
