/*
 * Three optional activity fields, all nullable, that an ActivityCard carries in its impression
 * property.
 */
package com.selrezo.app.models.upcomingServicesAndRm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ImpressionDataClass(
    @SerializedName("activityType") val activityType: String? = null,
    @SerializedName("activityName") val activityName: String? = null,
    @SerializedName("activityId") val activityId: String? = null ,
)
