/*
 * Pairs a display string with an integer value.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class Contacts(
    val display : String,
    val value : Int
)
