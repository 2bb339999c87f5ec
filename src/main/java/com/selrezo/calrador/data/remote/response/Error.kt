/*
 * Error payload whose code and message may each be null or absent.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Error(
    val errorCode: String?,
    val message: String?
)
