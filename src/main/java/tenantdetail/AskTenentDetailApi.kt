/*
 * Posts tenant details as the request body; a non-2xx reply comes back in the Response instead of
 * throwing.
 */
package tenantdetail

import com.selrezo.app.asktenentdetail.AskTenentDetailRequest
import com.selrezo.app.asktenentdetail.AskTenentDetailResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AskTenentDetailApi {

    @POST("api/v1/user/tenant/details")
    suspend fun postTenantDetail(@Body request: AskTenentDetailRequest): Response<AskTenentDetailResponse>
}
