/*
 * Passes sender to repository.fetchInstantContact and returns its InstantContactApiResponse
 * unchanged.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.features.listingPage.data.models.InstantContactApiResponse

internal suspend fun ListingViewModel.fetchInstantContact(sender: String): InstantContactApiResponse {
    val result = repository.fetchInstantContact(sender)
    
    return result
}
