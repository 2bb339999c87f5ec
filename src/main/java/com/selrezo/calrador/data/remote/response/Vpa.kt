/*
 * A record of eight string members; id, status, vpa, bankRefId and lastUpdated must be non-null,
 * and the other three may be null.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Vpa(
  val id: String,
  val status: String,
  val statusDesc: String?,
  val nameWithBank: String?,
  val vpa: String,
  val bank: String?,
  val bankRefId: String,
  val lastUpdated: String
)
