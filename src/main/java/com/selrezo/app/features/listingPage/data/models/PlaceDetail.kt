/*
 * Describes a named place whose id and name are required but whose coordinates may be missing.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class PlaceDetail(
    val id: String,
    val latitude: Double?,
    val longitude: Double?,
    val name: String,
)
