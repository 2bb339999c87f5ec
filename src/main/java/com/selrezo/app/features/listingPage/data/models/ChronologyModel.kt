/*
 * Holds a single nullable availability date kept as a raw string.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class ChronologyModel(
    val availableFrom: String?
)
