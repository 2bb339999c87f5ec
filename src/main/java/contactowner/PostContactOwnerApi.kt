/*
 * Retrofit calls for contacting a property's owner. contactOwner and checkContact put the property
 * id in the path and send flags as query parameters. fetchExperiment looks up an experiment for a
 * device, and fetchJsonObject reads any URL into a raw Gson JsonObject.
 */
package contactowner

import com.google.gson.JsonObject
import com.selrezo.app.postcontactowner.ExperimentApiResponse
import com.selrezo.app.shortlist_prop_new.data.ContactCheckResponse
import com.selrezo.app.shortlist_prop_new.data.ContactOwnerResponse
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

interface PostContactOwnerApi {

    @GET("api/v3/activity/contact/{propertyId}")
    suspend fun contactOwner(
        @Path("propertyId") propertyId: String,
        @Query("nbFr") nbFr: String,
        @Query("deferBasicPlan") deferBasicPlan: String
    ): ContactOwnerResponse

    /**
     * nbFr may be null, and Retrofit leaves a null query parameter out of the URL.
     */
    @GET("api/v3/user/contacted/{propertyId}")
    suspend fun checkContact(
        @Path("propertyId") propertyId: String,
        @Query("nbFr") nbFr: String?
    ): ContactCheckResponse

    @GET("api/v1/experiment")
    suspend fun fetchExperiment(
        @Query("deviceId") deviceId: String,
        @Query("experiment") experiment: String
    ): ExperimentApiResponse

    /**
     * An absolute URL passed here replaces the base URL, and the body is returned unparsed as
     * JSON.
     */
    @GET
    suspend fun fetchJsonObject(@Url url: String): JsonObject
}
