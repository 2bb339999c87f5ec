/*
 * Pairs an optional building id with an optional building URL as an immutable value.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class BuildingDetails(
    val buildingId: String?,
    val buildingUrl: String?,
)
