package api

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Uploads the caller-id records logged on the device.
 */
interface CallerIdSyncApi {

    @FormUrlEncoded
    @POST("api/v1/app/caller/data/save")
    suspend fun syncCallerIdData(@FieldMap params: HashMap<String, String>): CallerIdSyncResponse
}

data class CallerIdSyncResponse(val status: Int)
