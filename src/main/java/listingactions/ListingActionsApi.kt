package listingactions

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * Fire-and-forget tracking calls made from the listing page. The caller builds the full URL.
 */
interface ListingActionsApi {

    @GET
    suspend fun sendAnalyticsUrl(@Url url: String): ResponseBody
}
