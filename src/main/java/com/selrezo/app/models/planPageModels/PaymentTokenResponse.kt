/*
 * Holds the reply to a payment token request: order id, redirect URL, token, experiment name and
 * one-click flags, all as nullable strings.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class PaymentTokenResponse(
    val oneClickPaymentAllowed: String?,
    val oneClickSavedCardAllowed: String?,
    val oneClickUpiAllowed: String?,
    val orderId: String?,
    val redirectUrl: String?,
    val token: String?,
    val experimentName:String?
)
