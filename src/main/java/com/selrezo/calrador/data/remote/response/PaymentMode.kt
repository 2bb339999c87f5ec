/*
 * One payment method entry: methodId, sortingOrder and payChannelOptions must be present, the
 * other four may be null, and every field is mutable.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentMode(
    var methodId              : String,
    var display               : String?,
    var addFormType           : String?,
    var sortingOrder          : Int,
    var eligibilityCheckRequired : Boolean?,
    var sourceLinked          : Boolean?,
    var payChannelOptions     : List<PayChannelOptions>
)
