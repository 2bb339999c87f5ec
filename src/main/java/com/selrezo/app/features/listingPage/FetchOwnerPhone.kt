package com.selrezo.app.features.listingPage

import app.listing.format.StatusColor
import com.selrezo.app.AppController
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import kotlin.coroutines.cancellation.CancellationException

/**
 * Looks up the owner's phone of an already contacted property and publishes it,
 * or shows a server error banner when it is not available.
 */
internal class FetchOwnerPhone(
    private val propertyId: String,
    private val viewModel: ListingViewModel,
) {
    suspend operator fun invoke() {
        // propertyId is appended directly after contactedUserUrl with no separator added here.
        val url = ApiUrls.contactedUserUrl + propertyId
        // Any exception other than cancellation is logged and treated as no response, so the user sees the error banner
        // instead of a crash.
        val response = try {
            viewModel.repository.checkAlreadyContacted(
                url = url,
                email = AppPreferences.getUserEmail(),
                phone = AppPreferences.getUserMobile(),
                name = AppPreferences.getUserName(),
                userId = AppController.getInstance().userId,
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            CrashLogger.logException(e)
            null
        }
        val ownerPhone = response?.data?.owner_phone
        // A null response, null data or null owner_phone all lead to the same banner.
        if (ownerPhone != null) {
            viewModel.didNumber.postValue(ownerPhone)
        } else {
            viewModel.showSnackbar("Server Error,Please try again", 60, StatusColor.RED)
        }
    }
}
