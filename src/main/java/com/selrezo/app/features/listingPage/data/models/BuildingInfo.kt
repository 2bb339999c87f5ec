/*
 * Describes a building by optional id and name, plus a non-null list of BuildingImage entries.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class BuildingInfo(
    val id: String?,
    val name: String?,
    val images: List<BuildingImage>,
)
