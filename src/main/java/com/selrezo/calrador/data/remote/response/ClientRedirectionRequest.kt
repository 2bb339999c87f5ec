/*
 * Request body carrying one required payment id, serialized under the key payment_id.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ClientRedirectionRequest(
    @Json(name = "payment_id")
    public val paymentId: String
)
