/*
 * Holds one id string, which is never null.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class SmartApiRequestModel(
    val id: String
)
