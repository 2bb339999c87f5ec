/*
 * Injectable pass-through to LiveNotificationApi that adds no caching or error handling, so
 * failures reach the caller.
 */
package app.livenotification.remote

import com.selrezo.app.live_activity_notifications.data.LiveNotificationResponseModel
import javax.inject.Inject

class LiveNotificationRepository @Inject constructor(
    private val api: LiveNotificationApi
) {
    suspend fun fetchTemplate(userId: String): LiveNotificationResponseModel {
        return api.fetchTemplate(userId)
    }
}
