/*
 * Pairs a property id with a flag that reports whether it was updated.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class ShortListData(
    val propertyId: String,
    val updated: Boolean
)
