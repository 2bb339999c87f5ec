/*
 * Four optional members read from upper-case JSON names: two string-to-string maps, one string,
 * and a map from string keys to lists of Term.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Terms(
  @Json(name = "TITLE") val title: Map<String,String>?,
  @Json(name = "DETAILED_TC") val detailedTC: String?,
  @Json(name="DETAILED_TC_URL") val detailedTCURL : Map<String, String>?,
  @Json(name = "TERMS_AND_CONDITIONS") val termsAndCondition: Map<String, List<Term>>?
)
