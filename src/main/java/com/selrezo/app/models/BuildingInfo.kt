package com.selrezo.app.models

import androidx.annotation.Keep

/**
 * The data of TopBuildingInfoResponse; null when the search has no top building.
 */
@Keep
class BuildingInfo(
    val buildingInfo: TopBuildingInfoData?
)
