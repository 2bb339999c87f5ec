/*
 * Wraps a single nullable owner identifier, kept through code shrinking by @Keep.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class OwnerInfo(
    val ownerId: String?
)
