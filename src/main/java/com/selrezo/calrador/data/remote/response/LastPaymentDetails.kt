/*
 * Data holder with required state and paymentId strings and two nullable error strings.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LastPaymentDetails(
    var state: String,

    var paymentId: String,

    var errorDescription: String?,

    var errorCode: String?
)
