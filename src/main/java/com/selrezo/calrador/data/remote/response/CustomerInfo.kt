/*
 * Customer record with id, phone, email, name and a token-availability flag, all non-null.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerInfo(
        val customerId: String,
        val phone: String,
        val email: String,
        val name: String,
        val tokenAvailable: Boolean
)
