/*
 * One metro line parsed by Gson, with its endpoints, colour and hexCode; it extends Metro.
 */
package com.selrezo.app.models.metro.line

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.selrezo.app.models.metro.Metro

/**
 * Gson may leave these non-null fields null when a JSON key is missing.
 */
@Keep
data class LinesDetail(
    @SerializedName("color")
    val color: String,
    @SerializedName("destination")
    val destination: String,
    @SerializedName("groupCode")
    val groupCode: String,
    @SerializedName("hexCode")
    val hexCode: String,
    @SerializedName("line")
    val line: String,
    @SerializedName("source")
    val source: String
) : Metro()
