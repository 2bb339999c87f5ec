/*
 * Wraps an optional BuildingInfo, which is null when the data carries no building information.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class BuildingData(
    val buildingInfo: BuildingInfo?,
)
