/*
 * Pairs a display string with a value that, unlike Premium's, is an Int.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class Rental(
    val display: String,
    val value: Int
)
