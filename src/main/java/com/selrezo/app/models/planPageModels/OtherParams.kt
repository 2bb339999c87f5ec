/*
 * Pairs a required user id with a nullable basic-plan flag and a nullable current plan.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class OtherParams(
    val allowedBasic: Boolean?,
    val current_plan: CurrentPlan?,
    val user_id: String
)
