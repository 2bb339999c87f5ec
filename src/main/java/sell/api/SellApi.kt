/*
 * Posts a sale listing's fields as a URL-encoded form for the property in the path; the Response
 * wrapper means a non-2xx reply returns normally.
 */
package sell.api

import com.selrezo.app.rent_sell_clone_compose.sell.model.SellResponse
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

interface SellApi {

    @FormUrlEncoded
    @POST("api/v3/activity/manage/sale/{propertyId}")
    suspend fun updateProperty(
        @Path("propertyId") propertyId: String,
        @FieldMap formFields: HashMap<String, String>
    ): Response<SellResponse?>
}
