package propertydetail

import app.analytics.PropertiesSeen
import app.sync.props.PropertyFetcher
import com.selrezo.app.features.listingPage.ListingApiService
import com.selrezo.app.models.CommuteApiResponse
import com.selrezo.app.models.UserProfileLiteResponse
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.CrashLogger
import javax.inject.Inject

/**
 * Seen properties go to the local database; commute and profile come from the server for the
 * logged-in user. A failed server call is logged and gives null.
 */
class PropertyDetailRepository @Inject constructor(
    private val propertyFetcher: PropertyFetcher,
    private val listingApis: ListingApiService
) {

    suspend fun submitPropertiesSeen(data: PropertiesSeen) {
        propertyFetcher.fetchProperties(data)
    }

    suspend fun fetchSavedIds(): List<String> = propertyFetcher.loadSeenKeys()

    suspend fun fetchCommuteDetails(): CommuteApiResponse? = try {
        listingApis.fetchCommute(String.format(ListingApiService.commuteUrl, AppPreferences.getUserId()))
    } catch (e: Exception) {
        CrashLogger.logException(e)
        null
    }

    suspend fun fetchUserProfileLite(): UserProfileLiteResponse? = try {
        listingApis.fetchUserProfileLite(String.format(ListingApiService.profileLiteUrl, AppPreferences.getUserId()))
    } catch (e: Exception) {
        CrashLogger.logException(e)
        null
    }
}
