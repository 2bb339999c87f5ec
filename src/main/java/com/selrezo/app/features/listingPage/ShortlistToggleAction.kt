/*
 * Sends a shortlist mark or unmark request for a listing or carousel card and logs a lead when
 * marking during sync. On a confirmed update it records the id and may show a coach mark dialog.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.AppController
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.PropertyTypeMapper
import com.selrezo.app.utilities.PreferenceHelper
import com.selrezo.app.utilities.ApiUrls
import app.model.FavoriteAction

/**
 * Marks or unmarks a property as shortlisted.
 *
 * "shouldRefresh" reloads the listing once the request has finished.
 */
internal class ShortlistToggleAction(
    private val item: PropertyListItemSealed,
    private val label: String,
    private val viewModel: ListingViewModel,
    private val shouldRefresh: Boolean,
) {
    suspend operator fun invoke() {
        // Any other item type yields an empty id, which still goes into the URL and the shortlist.
        val propertyId: String = when (item) {
            is PropertyListItemSealed.PropertyViewData -> item.id
            is PropertyListItemSealed.CarouselCardModel -> item.id
            else -> ""
        }
        if (label == FavoriteAction.MARK.value && AppController.isSyncing) {
            val type = PropertyTypeMapper.getPropertyType().value
            AppUtilities2.getInstance().sendChatLeadWithSource(propertyId, type, "SHORTLISTED_BY")
        }

        val rawUrl = ApiUrls.shortlistUrl + propertyId + '/' + label
        // Progress is turned on for every label except unmark.
        if (label != FavoriteAction.UN_MARK.value) viewModel.updateProgress2(true)
        @Suppress("UNUSED_VARIABLE")
        val appState = AppController.getInstance().appState
        val nbFr = viewModel.getFlowSpecificNbfr(item, viewModel.getNbFrSource() ?: "")
        // Falls back to the URL without nbFr when adding the parameter returns null.
        val url = AppUtilities2.getInstance().addQueryParameter(rawUrl, "nbFr", nbFr) ?: rawUrl

        // A failed request is logged and treated as no response, which skips the updates below.
        val response = try {
            viewModel.repository.fetchShortlistProperty(url)
        } catch (e: Exception) {
            CrashLogger.logException(e)
            null
        }

        // The reload happens whether or not the request succeeded.
        if (shouldRefresh) viewModel.reloadProperty()
        // The id is recorded for both mark and unmark when the server reports 200 and updated.
        if (response != null && response.statusCode == 200 && response.data.updated) {
            viewModel.addToShortlist(propertyId)
            if (label == FavoriteAction.MARK.value) {
                // The dialog appears only on marking, and only while the SHORTLIST_COACH_SHOWN
                // preference is false or absent.
                val showCoachMark = !PreferenceHelper.getInstance()
                    .getBoolean3("SHORTLIST_COACH_SHOWN", false)
                if (showCoachMark) {
                    viewModel.repository.sendListingEvent(
                        "shortlist",
                        "shortlist_coachmark",
                        viewModel.selectedItem,
                    )
                    viewModel.dialogVisible.postValue(true)
                }
            }
        }
    }
}
