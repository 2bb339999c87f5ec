package com.selrezo.app.generic_nudge.promotions.data

/**
 * The jackets to show, in the server's order.
 */
data class PromotionsResponse(
    val data: List<PromotionData>?
)
