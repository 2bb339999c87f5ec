/*
 * Pairs a required list of offers with a required Terms object.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OfferAndTerms(val offer: List<Offer>,
                         val terms: Terms
)
