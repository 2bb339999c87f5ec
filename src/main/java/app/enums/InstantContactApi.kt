/*
 * Retrofit interface for instant-contact requirements. Every call is a suspend function that sends
 * the header "platform: android" and returns an InstantContactApiResponse.
 */
package app.enums

import com.selrezo.app.features.listingPage.data.models.InstantContactApiRequest
import com.selrezo.app.features.listingPage.data.models.InstantContactApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

public interface InstantContactApi {
    /**
     * Creates or saves a requirement by PUT, with the request object as the JSON body.
     */
    @PUT("api/v1/instant/contact/save")
    @Headers("platform: android")
    suspend fun saveInstantContact(@Body instantContactApiRequest: InstantContactApiRequest?): InstantContactApiResponse

    /**
     * Fetches one requirement; reqId fills the {reqId} path segment.
     */
    @GET("api/v1/instant/contact/requirement/{reqId}")
    @Headers("platform: android")
    suspend fun getInstantContactRequirement(@Path("reqId") reqId: String?): InstantContactApiResponse

    /**
     * Updates the requirement named by reqId by POST, with both a path id and a body.
     */
    @POST("api/v1/instant/contact/update/{reqId}")
    @Headers("platform: android")
    suspend fun updateInstantContact(
        @Path("reqId") reqId: String?,
        @Body instantContactApiRequest: InstantContactApiRequest?
    ): InstantContactApiResponse
}
