/*
 * Groups two optional URL entries and a source string, and all three default to null.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
data class PypBannerData(
    val pypConfirmationPage: PypUrlData? = null,
    val pypLandingPage: PypUrlData? = null,
    val pypSource: String? = null
)
