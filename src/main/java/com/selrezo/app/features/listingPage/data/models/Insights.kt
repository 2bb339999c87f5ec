/*
 * Holds nullable contact, shortlist and view counts, so any may be absent.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class Insights(
    val contactedCount: Int?,
    val shortlistCount: Int?,
    val viewCount: Int?
)
