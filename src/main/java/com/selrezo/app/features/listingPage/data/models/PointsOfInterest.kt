/*
 * Links a commute entry to a PlaceDetail, with its distance in kilometers and its type and
 * transport-mode labels; no field accepts null.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class PointsOfInterest(
    val commuteId: String,
    val commuteType: String,
    val customType: String,
    val distanceInKilometers: Double,
    val placeDetail: PlaceDetail,
    val transportMode: String
)
