/*
 * Payment status reply: all seven fields must be present and non-null, except error, which may be
 * null.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentStatusResponse(
    val clientCallbackUrl   : String,
    val params              : Params,
    val paymentStatus       : String,
    val nbpayOrderId        : String,
    val paymentId           : String,
    val error               : String?,
    val retryAllowed        : Boolean
)
