/*
 * Carries a merchant's mid and nbpayOrderId, which are required, and an optional logoUrl.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MerchantDetails(val mid: String,
                           val nbpayOrderId: String,
                           val logoUrl: String?
)
