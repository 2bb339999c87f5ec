/*
 * Holds one station centre as non-null latitude and longitude values.
 */
package com.selrezo.app.models.metro

import androidx.annotation.Keep

@Keep
data class StationObject(
    val lat: Double,
    val lng: Double
)
