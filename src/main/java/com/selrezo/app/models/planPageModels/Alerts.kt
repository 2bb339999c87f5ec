/*
 * Pairs a display string with its value, both plain strings.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class Alerts(
   val display:String,
    val value:String
)
