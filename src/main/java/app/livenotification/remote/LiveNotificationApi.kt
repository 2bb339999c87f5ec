/*
 * Retrofit endpoint that GETs the live notification template for one user, passing userId as a
 * query parameter.
 */
package app.livenotification.remote

import com.selrezo.app.live_activity_notifications.data.LiveNotificationResponseModel
import retrofit2.http.GET
import retrofit2.http.Query

interface LiveNotificationApi {

    @GET("api/v1/live/ooc/template")
    suspend fun fetchTemplate(
        @Query("userId") userId: String
    ): LiveNotificationResponseModel
}
