/*
 * Pairs a display label with a boolean value.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class PersonalHelp(
    val display: String,
    val value: Boolean
)
