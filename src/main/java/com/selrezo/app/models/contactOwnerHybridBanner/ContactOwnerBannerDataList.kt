/*
 * Wraps a nullable list of banner entries, where null is distinct from empty.
 */
package com.selrezo.app.models.contactOwnerHybridBanner

import androidx.annotation.Keep

@Keep
data class ContactOwnerBannerDataList(
    val listOfBannerData: List<ContactOwnerBannerData>? = null
)
