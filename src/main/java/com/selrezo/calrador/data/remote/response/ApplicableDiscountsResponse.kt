/*
 * Holds a payment method, an optional service charge and four card flags read from a response;
 * toString prints every field by name.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ApplicableDiscountsResponse(

  val paymentMethod: String,

  val serviceChargeInfo: ServiceCharge?,

  val emiCardMatched: Boolean,

  val cardAllowed: Boolean,

  val savedCardAllowed: Boolean,

  val amexCard: Boolean,


){
  override fun toString(): String {
    return "ApplicableDiscountsResponse(paymentMethod=$paymentMethod, " +
        "serviceChargeInfo=$serviceChargeInfo, " +
        "emiCardMatched=$emiCardMatched, " +
        "cardAllowed=$cardAllowed, " +
        "savedCardAllowed=$savedCardAllowed, " +
        "amexCard=$amexCard)"
  }
}
