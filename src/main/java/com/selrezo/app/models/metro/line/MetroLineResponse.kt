/*
 * Gson wrapper for the JSON key linesDetails, a list of LinesDetail entries.
 */
package com.selrezo.app.models.metro.line

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MetroLineResponse(
    @SerializedName("linesDetails")
    val linesDetails: List<LinesDetail>
)
