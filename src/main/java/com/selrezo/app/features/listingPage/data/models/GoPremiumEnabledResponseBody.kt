/*
 * Holds nullable position-and-flag data and a nullable message.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class GoPremiumEnabledResponseBody(
    val data: Data?,
    val message: String?
)
