/*
 * Pairs an integer size with a unit string that may be null.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class PropertySize(
    val size: Int,
    val unit: String?
)
