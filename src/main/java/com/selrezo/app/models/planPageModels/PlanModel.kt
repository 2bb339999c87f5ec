/*
 * Holds one plan's pricing, details and display flags; both amounts and the details may be null.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

/**
 * tag, tagLine and selected are mutable and default to null, null and false.
 */
@Keep
data class PlanModel(
    val actualAmount: Int?,
    val amount: Int?,
    val brand_image: Any,
    val details: Details?,
    val free_plan: Boolean,
    val is_not_open_in_app: Boolean,
    val plan_id: String,
    var plan_name: String,
    val show_plan: Boolean,
    val sort_order: Int,
    var tag: String? = null,
    var tagLine: String? = null,
    var selected: Boolean = false
)
