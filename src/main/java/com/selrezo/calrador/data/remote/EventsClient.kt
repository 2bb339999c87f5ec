/*
 * A Retrofit interface that posts one checkout analytics event. logEvent returns nothing, so a
 * failure shows only as a thrown exception.
 */
package com.selrezo.calrador.data.remote

import com.selrezo.calrador.data.remote.requests.LogEventRequest
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The checkout's analytics events.
 */
interface EventsClient {

    @POST("nbpay/api/v1/events")
    suspend fun logEvent(@Body request: LogEventRequest)
}
