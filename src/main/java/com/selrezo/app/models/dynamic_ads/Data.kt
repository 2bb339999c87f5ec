/*
 * Groups a list of AdsData entries with the group's own schedule, repeat settings, name and type.
 */
package com.selrezo.app.models.dynamic_ads

import androidx.annotation.Keep

/**
 * No field has a default, so every argument must be supplied. Only additionalData and
 * repeatingNumber may be null.
 */
@Keep
data class Data(
    val __v: Int,
    val _id: String,
    val activeStatus: Boolean,
    val additionalData: AdditionalData?,
    val adsData: List<AdsData>,
    val context: String,
    val desc: String,
    val endTime: String,
    val id: String,
    val isRepeating: Boolean,
    val minCards: String,
    val name: String,
    val repeatingNumber: String?,
    val showName: String,
    val startTime: String,
    val adType: String,
)
