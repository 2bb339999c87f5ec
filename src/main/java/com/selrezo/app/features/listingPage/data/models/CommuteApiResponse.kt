/*
 * Describes one commute entry with distance in kilometres, place detail and transport mode, all
 * non-null.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class CommuteApiResponse(
    val commuteId: String,
    val commuteType: String,
    val customType: String,
    val distanceInKilometers: Double,
    val placeDetail: PlaceDetail,
    val transportMode: String
)
