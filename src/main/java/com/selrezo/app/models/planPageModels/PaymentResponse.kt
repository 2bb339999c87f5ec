/*
 * Wraps a nullable Data payload with a message, OtherParamsV2 details, an untyped seoData value
 * and two integer status fields.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class PaymentResponse(
    val data: Data?,
    val message: String,
    val otherParams: OtherParamsV2,
    val seoData: Any,
    val status: Int,
    val statusCode: Int
)
