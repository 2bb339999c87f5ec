/*
 * Holds one banner entry, with each field defaulting to null when not given.
 */
package com.selrezo.app.models.contactOwnerHybridBanner

import androidx.annotation.Keep

@Keep
data class ContactOwnerBannerData(
    val contactOwnerUrl: String? = null,
    val enabled: Int? = null,
    val propType: String? = null
)
