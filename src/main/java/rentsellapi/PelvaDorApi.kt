/*
 * Posts a rent listing's fields as a URL-encoded form to the manage endpoint, with the property id
 * filling the path.
 */
package rentsellapi

import com.selrezo.app.rent_sell_clone_compose.rent.model.RentResponse
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Saves the rent listing made from a sale listing.
 */
interface PelvaDorApi {

    /**
     * A non-2xx reply returns normally inside the Response.
     */
    @FormUrlEncoded
    @POST("api/v3/activity/manage/{propertyId}")
    suspend fun updateProperty(
        @Path("propertyId") propertyId: String,
        @FieldMap formFields: HashMap<String, String>
    ): Response<RentResponse?>
}
