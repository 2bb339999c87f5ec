/*
 * A value pairing a required integer id with required text, which Moshi reads from JSON.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Term(val id: Int, val text: String)
