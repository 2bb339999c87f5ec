/*
 * Wraps a nullable BuildingInfo payload with a nullable status code.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
class TopBuildingInfoResponse(
    val data: BuildingInfo?,
    val status: Int?
)
