/*
 * One benefit entry with an icon, two flags and optional sub-item strings.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class Benefit(
    val benefit: String,
    val checked: Boolean,
    val icon: String,
    val new: Boolean,
    val subData: List<String>?
)
