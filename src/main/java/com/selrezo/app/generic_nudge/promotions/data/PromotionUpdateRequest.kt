package com.selrezo.app.generic_nudge.promotions.data

/**
 * What the user did with a jacket, sent with the user id.
 */
data class PromotionUpdateRequest(
    val status: String,
    val uId: String
)
