/*
 * Metro settings with defaults: disabled, ten stations, five chips, an empty city list, and colors
 * from getColors.
 */
package com.selrezo.app.models.metro

import androidx.annotation.Keep
import metro.getColors

@Keep
data class MetroConfig(
    val enabled: Boolean = false,
    val maxStations: Int = 10,
    val supportedMetroCitiesV2: List<String>? = mutableListOf(),
    val maxChipCount: Int = 5,
    val lineColorText: HashMap<String, ColorText> = getColors()
)
