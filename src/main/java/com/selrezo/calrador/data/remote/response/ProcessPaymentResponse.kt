/*
 * Holds the result of a process-payment call as read from JSON. Every property is nullable, so a
 * key missing from the response leaves that property null and does not fail the parse. Reading and
 * writing are done by ProcessPaymentResponseJsonAdapter.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProcessPaymentResponse(
    val txnToken: String?,
    val psp: String?,
    val pspMid: String?,
    val nbpayOrderId: String?,
    val paymentId: String?,
    val status: String?,
    val methodType: String?,
    val errors: List<Error>?,
    val pspBaseUrl: String?,
    val callbackUrl: String?,
    val rzpayCustomerId: String?,
    val actionEvent: String?,
    val bankRedirectUrl: String?,
    val urlAction: String?,
    val payload: String?,
    val clientParams: ClientParams?,
    val clientRedirectUrl: String?,
    val paymentStatus: String?,
    val retryAllowed: Boolean?,
    val pspChannelCode: String?,
    val modalContent: String?
)
