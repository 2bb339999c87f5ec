package tenantdetail

import com.selrezo.app.asktenentdetail.AskTenentDetailRequest
import com.selrezo.app.asktenentdetail.AskTenentDetailResponse
import com.selrezo.app.utilities.CrashLogger
import javax.inject.Inject
import retrofit2.Response

/**
 * A failed call is logged and gives null; the caller treats null like an error reply.
 */
class AskTenentDetailRepository @Inject constructor(private val askTenentDetailApi: AskTenentDetailApi) {

    suspend fun postTenantDetail(request: AskTenentDetailRequest): Response<AskTenentDetailResponse>? = try {
        askTenentDetailApi.postTenantDetail(request)
    } catch (e: Exception) {
        CrashLogger.logException(e)
        null
    }
}
