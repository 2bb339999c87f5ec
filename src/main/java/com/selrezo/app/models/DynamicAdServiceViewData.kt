package com.selrezo.app.models

import androidx.annotation.Keep

/**
 * One card of a dynamic ad carousel on the list pages: its picture and link, the share of the
 * screen width it takes, and the ad ids reported with its impressions and clicks.
 */
@Keep
data class DynamicAdServiceViewData(
    val widthPercent: Int,
    val imageUrl: String,
    val redirectionUrl: String,
    val base64: String?,
    val gaCategory: String,
    val gaName: String,
    val adSpaceName: String,
    val adName: String,
    val adId: String,
    val adSpaceId: String,
)
