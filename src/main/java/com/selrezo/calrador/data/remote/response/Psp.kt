/*
 * Pairs pspName with a list of payment-method strings, and both are non-null.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Psp(
    var pspName: String,
    var paymentMethods: List<String>
)
