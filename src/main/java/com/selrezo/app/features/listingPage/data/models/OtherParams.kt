/*
 * Carries one nullable property identifier; @Keep stops code shrinking from removing or renaming
 * it.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class OtherParams(
    val property_id: String?
)
