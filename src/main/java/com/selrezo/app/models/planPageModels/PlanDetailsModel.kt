/*
 * Describes one plan's display details; only benefits may be null, and the other fields are
 * required.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class PlanDetailsModel(
    val benefits: List<Benefit>?,
    val cardPoint: List<String>,
    val index: Int,
    val name: String,
    val plan_name: String,
    val tag: String,
    val tagLine: String
)
