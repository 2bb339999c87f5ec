/*
 * Retrofit calls for promotions: each POSTs its request body to a URL passed in at call time. Both
 * suspend, so they run from a coroutine; only fetchPromotions returns a parsed response.
 */
package com.selrezo.app.generic_nudge.promotions

import com.selrezo.app.generic_nudge.promotions.data.PromotionRequest
import com.selrezo.app.generic_nudge.promotions.data.PromotionUpdateRequest
import com.selrezo.app.generic_nudge.promotions.data.PromotionsResponse
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface PromotionApi {

    @POST
    suspend fun fetchPromotions(@Url url: String, @Body request: PromotionRequest): PromotionsResponse

    @POST
    suspend fun persistAudit(@Url url: String, @Body request: PromotionUpdateRequest)
}
