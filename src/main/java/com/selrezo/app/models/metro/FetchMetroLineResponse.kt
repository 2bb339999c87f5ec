/*
 * Wraps a list of MetroStation objects as one response value.
 */
package com.selrezo.app.models.metro

import androidx.annotation.Keep
import com.selrezo.app.models.metro.station.MetroStation

@Keep
data class FetchMetroLineResponse(
    val metroStations: List<MetroStation>
)
