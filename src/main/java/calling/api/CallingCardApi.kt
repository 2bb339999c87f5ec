package calling.api

import com.selrezo.app.features.calling_card_compose.call.model.CallingCardData
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface CallingCardApi {

    /**
     * An absolute URL here makes Retrofit ignore the base URL. Non-2xx responses come back in
     * Response instead of throwing.
     */
    @GET("https://api.example/calling/api/v1/fetchCallingDetail")
    suspend fun fetchCallingDetail(
        @Query("phoneNumber") phone: String,
        @Query("userId") userId: String
    ): Response<CallingCardData>
}
