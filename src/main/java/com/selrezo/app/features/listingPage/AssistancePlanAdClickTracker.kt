/*
 * Reports an assistance plan ad click to analytics, then forwards it to the view model with the
 * position split by ten.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.utilities.AppUtilities2
import app.net.safecall.LayoutProvider

/**
 * Tracks the click of an assistance plan ad in the listing.
 */
internal class AssistancePlanAdClickTracker(
    private val item: LayoutProvider,
    private val position: Int,
    private val viewModel: ListingViewModel,
) {
    suspend operator fun invoke() {
        // Throws ClassCastException unless the item is an assistance plan ad.
        val adItem = item as PropertyListItemSealed.AssistancePlanAdData
        AppUtilities2.getInstance().trackEvent(adItem.gaCategory, adItem.gaName)
        val adId = adItem.adId
        val toponamediv = adItem.adSpaceName ?: ""
        val spaces = adItem.adSpaceId ?: ""
        val eventName = adItem.name ?: ""
        // Position 23 yields "2" here and "3" for the remainder below; missing ad fields become
        // empty strings.
        val move = (position / 10).toString()
        val naap = (position % 10).toString()

        viewModel.onPropertyClick(position, adId, eventName, toponamediv, spaces, move, naap)
    }
}
