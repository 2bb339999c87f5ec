/*
 * Building details with every field nullable; as a plain class, instances compare by identity.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
class TopBuildingInfoData(
    val id: String?,
    val name: String?,
    val address: BuildingAddress?,
    val images: List<SocietyImage>?,
    val overview: SocietyBHkTypes?,
    val url: String?,
    val floorPlan: List<FloorPlanData>?,
    val additionalInfo: SocietyInfo?,
)
