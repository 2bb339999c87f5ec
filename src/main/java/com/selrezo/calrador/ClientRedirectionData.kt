/*
 * Holds one payment redirect result, with every field nullable so that partial JSON can still be
 * read through the matching adapter.
 */
package com.selrezo.calrador

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClientRedirectionData(
    val pg: String?,
    val redirectUrl: String?,
    val status: String?,
    val token: String?,
    val action: String?,
    val nbpayOrderId: String?,
    val nbPaymentId: String?,
    val mid: String?,
    val clientOrderId: String?,
    val isTestPayment: Boolean?,
    val displayStatus: String?,
    val shouldShowNativeLoader: Boolean?,
    val paymentStatusDesc: String?,
    val amount: String?
)
