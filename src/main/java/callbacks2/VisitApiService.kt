/*
 * Confirms a visit by posting form-encoded fields, sending the access token as a header. @FieldMap
 * sends every map entry as a form field.
 */
package callbacks2

import com.selrezo.app.models.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface VisitApiService {

    @FormUrlEncoded
    @POST("api/v1/chat_bot/visit/confirm")
    suspend fun confirmVisit(
        @Header("access-token") accessToken: String,
        @FieldMap params: HashMap<String, String>
    ): Response

}
