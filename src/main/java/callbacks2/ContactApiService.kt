/*
 * Suspend Retrofit calls for contact features: checking a property's contacted status, sending a
 * chat message as JSON, and fetching raw or typed JSON from URLs the caller supplies.
 */
package callbacks2

import com.google.gson.JsonObject
import com.selrezo.app.contact_owner_new.SendMessageRequest
import com.selrezo.app.contact_owner_new.SendMessageResponse
import com.selrezo.app.models.SimilarNearByPropertiesResponse
import com.selrezo.app.shortlist_prop_new.data.ContactCheckResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Url

interface ContactApiService {

    @GET("api/v3/user/contacted/{propertyId}")
    suspend fun getContactStatus(
        @Path("propertyId") propertyId: String,
    ): ContactCheckResponse

    /**
     * The absolute URL here overrides the Retrofit instance's base URL.
     */
    @Headers("Content-Type:application/json")
    @POST("https://api-chat.app.example/nb-chat/api/v3/sendMessage")
    suspend fun sendMessage(
        @Body request: SendMessageRequest,
    ): SendMessageResponse

    @GET
    suspend fun fetchUrlJson(@Url url: String): JsonObject

    @GET
    suspend fun fetchSimilarProperties(@Url url: String): SimilarNearByPropertiesResponse


}
