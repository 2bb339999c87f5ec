/*
 * Holds the order id, payment method and optional entity value, card last four and saved card id
 * sent as JSON.
 */
package com.selrezo.calrador.data.remote.requests

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApplicableDiscountsRequest(
    val orderId:       String,
    val paymentMethod: String,
    val entityValue:   String?,
    val lastFour:      String? = null,
    val savedCardId:   String? = null
)
