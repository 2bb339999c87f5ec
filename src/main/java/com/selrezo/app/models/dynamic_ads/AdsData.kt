/*
 * Holds one ad entry: its schedule, status, priority, tags and the ComponentData pieces it is
 * built from.
 */
package com.selrezo.app.models.dynamic_ads

import androidx.annotation.Keep

@Keep
data class AdsData(
    val __v: Int?,
    val _id: String? = "",
    val adName: String?="",
    val adStatusType: String? = "",
    val componentData: List<ComponentData>,
    val endTime: String? = "",
    val gaAction:String?= "",
    val gaCategory: String? = "",
    val groupId: String? = "",
    val includetags: List<Any>,
    val isDeleted: Boolean,
    val priority: Int,
    val propertyType: List<String>,
    val screenType: String? = "",
    val startTime: String? = "",
    val tags: List<String>,
    val templateName: String? = "",
    val additionalData : AdditionalData?
)
