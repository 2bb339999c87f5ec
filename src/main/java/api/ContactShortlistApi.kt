/*
 * Declares the property-listing calls the app makes through Retrofit: the user's shortlisted and
 * contacted lists, marking a shortlist, contacting an owner, checking a past contact, similar
 * listings and ads for an entity. Each method is a suspend function that returns the parsed
 * response body, so callers must run it from a coroutine. A failed request is thrown from the call
 * rather than returned.
 */
package api

import com.selrezo.app.models.smart_search.SmartSearchResponse
import com.selrezo.app.shortlist_prop_new.data.ContactCheckResponse
import com.selrezo.app.shortlist_prop_new.data.ContactOwnerResponse
import com.selrezo.app.shortlist_prop_new.data.PropertyShortlistResponse
import com.selrezo.app.shortlist_prop_new.data.ShortlistPropertyResponse
import com.selrezo.app.shortlist_prop_new.data.SimilarPropertyResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ContactShortlistApi {

    /**
     * page, propertyType, active and nbFr are all sent as query parameters; contactedProperties
     * below takes the same parameters except nbFr and parses into the same response type.
     */
    @GET("api/v2/user/profile/shortlists")
    suspend fun shortlistedProperties(
        @Query("page") page: Int,
        @Query("propertyType") propertyType: String,
        @Query("active") active: String,
        @Query("nbFr") nbFr: String
    ): ShortlistPropertyResponse

    @GET("api/v2/user/profile/contacts")
    suspend fun contactedProperties(
        @Query("page") page: Int,
        @Query("propertyType") propertyType: String,
        @Query("active") active: String
    ): ShortlistPropertyResponse

    /**
     * Both values are placed into the path, so Retrofit URL-encodes them by default before
     * sending.
     */
    @GET("api/v1/activity/shortlist/{propertyId}/{mark}")
    suspend fun shortlist(
        @Path("propertyId") propertyId: String,
        @Path("mark") mark: String
    ): PropertyShortlistResponse

    @GET("api/v3/activity/contact/{propertyId}")
    suspend fun contactOwner(
        @Path("propertyId") propertyId: String,
        @Query("nbFr") nbFr: String
    ): ContactOwnerResponse

    @GET
    suspend fun similarProperties(@Url url: String): SimilarPropertyResponse

    /**
     * The fixed platform=android query stays on every request, and entityId is appended after it.
     */
    @GET("api/v1/dynamic_ads/get?platform=android")
    suspend fun dynamicAds(@Query("entityId") entityId: String): SmartSearchResponse

    @GET("api/v3/user/contacted/{propertyId}")
    suspend fun contactCheck(
        @Path("propertyId") propertyId: String,
        @Query("nbFr") nbFr: String
    ): ContactCheckResponse
}
