/*
 * Holds a latitude and longitude pair as two non-null doubles.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class Center(
    val lat: Double,
    val lon: Double
)
