/*
 * Holds one saved card as read from a JSON response. Every field except cardType may be null, and
 * fullIconUrl turns the relative iconUrl into an absolute address under a fixed asset base.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CardDetails(
    val cardScheme: String?,
    val cardType: String,
    val chooseByDefault: Boolean?,
    val cvvLength: String?,
    val cvvRequired: Boolean?,
    val expiryMonth: String?,
    val expiryYear: String?,
    val iconUrl: String? = null, // This is the relative icon path
    val issuerCode: String?,
    val issuerDisplayName: String?,
    val lastFourDigit: String?,
    val nobrokerCardId: String?,
    var offerMessage: String?,
    val tokenKey: String?,
    val tspId: Any?,
    val userName: String?
) {
    // This property calculates the full, usable URL.
    val fullIconUrl: String?
        get() = if (!iconUrl.isNullOrBlank()) {
            "https://assets.checkout.example/public/checkout/$iconUrl"
        } else {
            // Null, empty or whitespace-only paths give null, so a bare base address is never
            // returned.
            null
        }

}
