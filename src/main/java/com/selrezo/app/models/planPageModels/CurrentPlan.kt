/*
 * Holds the current plan state, with four nullable plan slots that share one type, plus status
 * flags, usage counts and an optional relationship manager.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class CurrentPlan(
    val current_rent_plan: CurrentRentPlan?,
    val current_owner_plan: CurrentRentPlan?,
    val current_seller_plan: CurrentRentPlan?,
    val current_buy_plan: CurrentRentPlan?,
    val rm: RelationShipManager?,
    val free_rent_plan: Boolean,
    val inactive: Boolean,
    val inactive_reason: String,
    val inactive_reason_display: String,
    val remaining_count: Int?,
    val used_count: Int,
    val user_allowed_int: String,
    val user_id: String
)
