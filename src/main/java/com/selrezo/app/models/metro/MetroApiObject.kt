/*
 * Carries a place id with coordinates that may be null.
 */
package com.selrezo.app.models.metro

import androidx.annotation.Keep

@Keep
data class MetroApiObject(
    val lat: Double?,
    val lon: Double?,
    val placeId: String
)
