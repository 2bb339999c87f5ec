/*
 * Holds nullable instant-contact parameters alongside a nullable message.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class InstantContactApiResponse(
    val data: InstantContactParams?,
    val message: String?
)
