/*
 * Holds one smart search entry, carrying ad, version, experiment, repeat and display fields; every
 * field is nullable and defaults to null, so absent values stay null.
 */
package com.selrezo.app.models.smart_search

import androidx.annotation.Keep

@Keep
data class DataItem(
    val showName: String? = null,
    val adsData: List<AdsDataItem>? = null,
    val repeatingNumber: String? = null,
    val minCards: String? = null,
    val appVersioniOS: String? = null,
    val adType: String? = null,
    val isRepeating: Boolean? = null,
    val isSwagger: Boolean? = null,
    val name: String? = null,
    val context: String? = null,
    val _id: String? = null,
    val id: String? = null,
    val additionalData: AdditionalData? = null,
    val appVersionAndroid: String? = null,
    val experimentName: String? = null,
    val desc: String? = null
)
