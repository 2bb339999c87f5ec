/*
 * A response with a required integer statusCode and optional message, data and error.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ValidateVpaResponse(
  val statusCode: Int,
  val message: String?,
  val data: Vpa?,
  val error: Error?
)
