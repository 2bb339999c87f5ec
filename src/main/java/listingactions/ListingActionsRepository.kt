package listingactions

import java.net.URLEncoder
import javax.inject.Inject

/**
 * Sends listing-page ad clicks and analytics URLs. Failures reach the caller unchanged.
 */
class ListingActionsRepository @Inject constructor(
    private val api: ListingActionsApi,
) {

    /**
     * The response body is closed at once; only the hit matters.
     */
    suspend fun sendAnalyticsUrl(url: String) {
        api.sendAnalyticsUrl(url).close()
    }

    /**
     * Same tracking URL as the listing page's ad tracking: the position goes as "po" and the ad
     * name as "pi".
     */
    suspend fun postAdClick(
        position: Int,
        adId: String,
        adName: String,
        adSpaceName: String,
        adSpaceId: String,
        pa: String,
        ppo: String
    ) {
        sendAnalyticsUrl(
            "https://www.property-portal.example/analytics/bk?po=" + position + "&pa=" + pa + "&ppo=" + ppo +
                "&pi=" + URLEncoder.encode(adName, "UTF-8") + "&ad_space_name=" + URLEncoder.encode(adSpaceName, "UTF-8") +
                "&ad_id=" + adId + "&ad_space_id=" + adSpaceId
        )
    }
}
