/*
 * Holds a city, a locality name and id, and optional coordinates.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class Address(
    val city: String?,
    val latitude: Double?,
    val locality: String?,
    val localityId: String?,
    val longitude: Double?
)
