/*
 * Pairs a non-null integer position with a flag for showing a plan ad.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class Data(
    val position: Int,
    val showPlanAd: Boolean
)
