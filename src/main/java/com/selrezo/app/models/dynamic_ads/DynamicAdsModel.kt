/*
 * Pairs a nullable list of Data items with a non-null message.
 */
package com.selrezo.app.models.dynamic_ads

import androidx.annotation.Keep

@Keep
data class DynamicAdsModel(
    val data: List<Data>?,
    val message: String,
)
