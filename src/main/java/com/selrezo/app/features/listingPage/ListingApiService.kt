/*
 * Declares the Retrofit endpoints the listing page calls, as suspend functions that return parsed
 * response models. Eleven of the seventeen methods take a full @Url built by the caller, often
 * from the format templates in the companion. The rest use relative paths, which Retrofit resolves
 * against its base URL. Each call suspends until the response is read, and a non-2xx reply throws
 * an HttpException instead of returning a model.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.features.listingPage.data.models.AlreadyContactedResponse
import com.selrezo.app.features.listingPage.data.models.BuildingInfoApiResponse
import com.selrezo.app.features.listingPage.data.models.CarouselApiResponse
import com.selrezo.app.features.listingPage.data.models.GoPremiumEnabledResponse
import com.selrezo.app.features.listingPage.data.models.NearByLocalitiesResponse
import com.selrezo.app.features.listingPage.data.models.NudgesRequestBody
import com.selrezo.app.features.listingPage.data.models.NudgesResponse
import com.selrezo.app.features.listingPage.data.models.PendingCallResponse
import com.selrezo.app.features.listingPage.data.models.ProfileLiteResponseModel
import com.selrezo.app.features.listingPage.data.models.PropertyListApiResponse
import com.selrezo.app.features.listingPage.data.models.ShortlistPropertyResponse
import com.selrezo.app.features.listingPage.data.models.SmartSearchApiResponse
import com.selrezo.app.models.CommuteApiResponse
import com.selrezo.app.models.TopBuildingInfoResponse
import com.selrezo.app.models.UserProfileLiteResponse
import com.selrezo.app.models.dynamic_ads.DynamicAdsModel

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface ListingApiService {

    /**
     * Because this companion is named ApiUrls, it shadows the utilities ApiUrls inside this
     * interface, so every template reaches the shared base URL through its fully qualified name.
     */
    companion object ApiUrls {

        /**
         * Template with one %1s slot for String.format. Formatting it with "42" yields baseUrl +
         * "api/v1/public/commute/42". %1s is a width-1 string specifier, not a positional index.
         */
        val commuteUrl =
            com.selrezo.app.utilities.ApiUrls.baseUrl + "api/v1/public/commute/%1s"

        private val multiPropertyUrl = com.selrezo.app.utilities.ApiUrls.baseUrl + "api/v3/multi/property/"

        /**
         * Neither %1s has a $ index, so String.format fills them in order: the first argument
         * becomes lat_lng and the second becomes localityId, rather than one value being reused
         * twice.
         */
        private val closeByLocalitiesUrl = com.selrezo.app.utilities.ApiUrls.baseUrl + "api/v2/localities/closeby?lat_lng=%1s&localityId=%1s"

        /**
         * This is the only accessor for the private locality template, and it needs two format
         * arguments.
         */
        fun getLocalitiesUrl() = closeByLocalitiesUrl

        val profileLiteUrl = com.selrezo.app.utilities.ApiUrls.baseUrl + "nb/api/v1/user/%1s/profile/lite"

        val similarCarouselUrl = com.selrezo.app.utilities.ApiUrls.baseUrl + "api/v5/discovery/%1s/similar/carousel"

    }

    @GET
    suspend fun fetchDynamicAds(@Url url: String): DynamicAdsModel

    @GET
    @Headers("platform: android")
    suspend fun fetchCarousel(@Url url: String): CarouselApiResponse

    @GET
    suspend fun fetchGoPremiumEnabled(@Url url: String): GoPremiumEnabledResponse

    @GET
    suspend fun fetchProfileLite(@Url url: String): ProfileLiteResponseModel

    @GET
    suspend fun checkAlreadyContacted(
        @Url url: String?,
        @Query("email") email: String?,
        @Query("phone") phone: String?,
        @Query("name") name: String?,
        @Query("userId") userId: String?,
    ): AlreadyContactedResponse

    /**
     * buildingId is URL-encoded into this path segment, and the path is resolved against the
     * Retrofit base URL.
     */
    @GET("api/v3/building/{buildingId}/info")
    @Headers("platform: android")
    suspend fun fetchBuildingInfo(@Path("buildingId") buildingId: String): BuildingInfoApiResponse

    @GET
    @Headers("platform: android")
    suspend fun fetchSimilarCarousel(@Url url: String): CarouselApiResponse

    @Headers("Content-Type: application/json")
    @POST("nb/api/v1/user/property/nudges")
    suspend fun postNudges(@Body body: NudgesRequestBody): NudgesResponse

    @GET("api/v3/building/topBuilding/info")
    suspend fun fetchTopBuildingInfo(@Query("searchParam") searchParam: String): TopBuildingInfoResponse

    //Commute
    @GET
    @Headers("Content-Type:application/json")
    suspend fun fetchCommute(@Url url: String): CommuteApiResponse

    /**
     * Takes a raw RequestBody, so no converter runs and the caller sets both the media type and
     * the content.
     */
    @POST("falcon/smart-search-v2/smart_recommender")
    suspend fun postSmartSearch(@Body params: RequestBody): SmartSearchApiResponse

    @GET
    suspend fun fetchShortlistProperty(@Url url: String): ShortlistPropertyResponse

    @GET
    @Headers("platform: android")
    suspend fun fetchPropertyList(@Url url: String): PropertyListApiResponse

    @POST("nb/api/v1/contacted-but-not-called/{userId}/mark/notinterested/{propertyId}")
    @Headers("Content-Type: application/json")
    suspend fun markNotInterested(
        @Path("userId") userId: String?,
        @Path("propertyId") propertyId: String?,
        @Query("actor") actor: String,
        @Query("source") source: String
    ): PendingCallResponse

    /**
     * Returns the unparsed ResponseBody, which holds an open body the caller must close after
     * reading.
     */
    @POST("api/v1/property/requestImage/{propertyId}")
    suspend fun requestPropertyImage(@Path("propertyId") propertyId: String): ResponseBody

    @GET
    suspend fun fetchUserProfileLite(@Url url: String): UserProfileLiteResponse

    @GET
    suspend fun fetchNearByLocalities(@Url url: String): NearByLocalitiesResponse
}
