/*
 * Forwards promotion fetches and audit writes to PromotionApi, with the caller giving the full URL
 * for each call.
 */
package nudgedata

import com.selrezo.app.generic_nudge.promotions.PromotionApi
import com.selrezo.app.generic_nudge.promotions.data.PromotionRequest
import com.selrezo.app.generic_nudge.promotions.data.PromotionUpdateRequest
import com.selrezo.app.generic_nudge.promotions.data.PromotionsResponse
import javax.inject.Inject
import user.UserApi

/**
 * Pass-through; failures reach the caller.
 */
class ParentRepository @Inject constructor(
    private val promotionApi: PromotionApi,
    private val userApi: UserApi
) {

    suspend fun fetchPromotions(url: String, request: PromotionRequest): PromotionsResponse =
        promotionApi.fetchPromotions(url, request)

    /**
     * Returns nothing; a failed write shows only as the exception thrown by the API call.
     */
    suspend fun persistAudit(url: String, request: PromotionUpdateRequest) {
        promotionApi.persistAudit(url, request)
    }
}
