/*
 * Describes the state of one plan, with an optional Plan and Long timestamps.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

/**
 * completedOn is typed Any, so readers must check its runtime type.
 */
@Keep
data class CurrentRentPlan(
    val active: Boolean,
    val completedOn: Any,
    val contactSince: Long,
    val expiredPlan: Boolean?,
    val expiryDate: Long?,
    val id: String?,
    val plan: Plan?,
    val purchasedDate: Long?
)
