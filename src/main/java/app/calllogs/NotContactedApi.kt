/*
 * Retrofit suspend GET for the not-contacted list, returned in a Response so the HTTP status stays
 * visible.
 */
package app.calllogs

import com.selrezo.app.features.call_logs_list.model.NotContactedListResponseModel
import retrofit2.Response
import retrofit2.http.GET

interface NotContactedApi {

    @GET("api/v3/user/all/properties/notContacted")
    suspend fun fetchNotContacted(): Response<NotContactedListResponseModel>

}
