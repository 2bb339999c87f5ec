/*
 * Records one tag with who updated it and when, as strings.
 */
package com.selrezo.app.models.dynamic_ads

import androidx.annotation.Keep

@Keep
data class History(
    val tag: String,
    val updatedAt: String,
    val updatedBy: String
)
