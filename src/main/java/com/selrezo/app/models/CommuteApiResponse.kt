/*
 * Immutable commute record; only placeDetail may be null, and distance is in kilometers.
 */
package com.selrezo.app.models

data class CommuteApiResponse (
    val commuteId: String,
    val commuteType: String,
    val customType: String,
    val distanceInKilometers: Double,
    val placeDetail: PlaceDetail?,
    val transportMode: String
)
