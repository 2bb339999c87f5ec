/*
 * Gson fills the three fields from the JSON keys named in @SerializedName; subRedirection and
 * subIcon are nullable, subText is not.
 */
package com.selrezo.app.models.upcomingServicesAndRm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Sub(
    @SerializedName("subRedirection")
    val subRedirection : String?,
    @SerializedName("subText")
    val subText: String,
    @SerializedName("subIcon")
    val subIcon: String?
)
