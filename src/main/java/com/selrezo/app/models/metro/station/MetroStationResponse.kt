/*
 * Top-level JSON wrapper whose metroStations key holds the station list.
 */
package com.selrezo.app.models.metro.station

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class MetroStationResponse(
    @SerializedName("metroStations")
    val metroStations: MutableList<MetroStation>
)
