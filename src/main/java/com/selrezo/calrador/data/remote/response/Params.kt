/*
 * An immutable Moshi record of five required String fields, read and written by ParamsJsonAdapter.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Params(
    val client_orderid: String,

    val payment_id: String,

    val MID: String,

    val nbpay_orderid: String,

    val status: String
)
