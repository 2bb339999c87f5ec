/*
 * Holds a rent reply: string payload, message, status text, two integer status codes and a
 * version.
 */
package com.selrezo.app.rent_sell_clone_compose.rent.model

import androidx.annotation.Keep

@Keep
data class RentResponse(
    val data: String,
    val message: String,
    val status: String,
    val statusCode: Int,
    val status_code: Int,
    val version: Double
)
