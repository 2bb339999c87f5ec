package calling.api

import com.selrezo.app.features.calling_card_compose.call.model.CallingCardData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface CallingCardApi {

    /**
     * The path is relative to the Retrofit base URL. Non-2xx responses come back in Response
     * instead of throwing.
     */
    @GET("calling/api/v1/fetchCallingDetail")
    suspend fun fetchCallingDetail(
        @Query("phoneNumber") phone: String,
        @Query("userId") userId: String
    ): Response<CallingCardData>
}
