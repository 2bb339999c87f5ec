/*
 * Wraps an optional BuildingData payload with a status string, two integer status codes and a
 * numeric version.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class BuildingInfoApiResponse(
    val apiStatus: String,
    val data: BuildingData?,
    val status: Int,
    val statusCode: Int,
    val version: Double
)
