/*
 * Carries one short URL string, which is never null.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class ShareInfo(
    val shortUrl: String
)
