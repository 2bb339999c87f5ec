/*
 * Stores one searched place; coordinates may be null, and isMetro is a String.
 */
package com.selrezo.app.models.metro

import androidx.annotation.Keep

@Keep
data class MetroLastSearchObject(
    val lat: Double?,
    val lon: Double?,
    val placeId: String,
    val placeName: String,
    val groupCode: String,
    val position: Int,
    val isMetro: String
)
