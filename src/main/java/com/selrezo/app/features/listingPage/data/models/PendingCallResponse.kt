/*
 * Pairs a required integer status code with a body string that may be null.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class PendingCallResponse(
    val statusCode: Int,
    val responseBody: String?
)
