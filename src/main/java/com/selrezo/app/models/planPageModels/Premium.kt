/*
 * Pairs a display string with its value string; both are non-null.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class Premium(
    val display: String,
    val value: String
)
