/*
 * Wraps an integer status code, untyped error and headers values, and a nullable response body.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class GoPremiumEnabledResponse(
    val error: Any,
    val headers: Any,
    val responseBody: GoPremiumEnabledResponseBody?,
    val statusCode: Int
)
