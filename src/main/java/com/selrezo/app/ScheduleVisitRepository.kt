/*
 * Passes a visit confirmation, with its access token and form parameters, straight to the visit
 * API service and returns the service's Response.
 */
package com.selrezo.app

import callbacks2.VisitApiService
import com.selrezo.app.models.Response
import javax.inject.Inject

class ScheduleVisitRepository @Inject constructor(private val visitApi: VisitApiService) {

    suspend fun confirmVisit(accessToken: String, params: HashMap<String, String>): Response =
        visitApi.confirmVisit(accessToken, params)
}
