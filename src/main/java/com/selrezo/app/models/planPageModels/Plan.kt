/*
 * Describes one plan with its amount, validity, contact count, sort order and type flags; every
 * field is read-only except id.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

/**
 * Only amount can be null, and brandImagePath, extraPerk and logoUrl are typed Any, so callers
 * must check their runtime type before use.
 */
@Keep
data class Plan(
    val active: Boolean,
    val amount: Int?,
    val brandImagePath: Any,
    val buyerPlan: Boolean,
    val contacts: Int,
    val cpmsPlan: Boolean,
    val displayName: String,
    val extraPerk: Any,
    val freePlan: Boolean,
    val frequency: String,
    var id: String,
    val inspectionPlan: Boolean,
    val logoUrl: Any,
    val notOpenInApp: Boolean,
    val nriplan: Boolean,
    val planType: String,
    val planTypeBuyer: Boolean,
    val planTypeOwner: Boolean,
    val planTypeSeller: Boolean,
    val planTypeTenant: Boolean,
    val pmsPlan: Boolean,
    val publish: Boolean,
    val rentalDiscount: Int,
    val rmAvailable: Boolean,
    val sortOrder: Int,
    val subscriptionPlan: Boolean,
    val `super`: Boolean,
    val validity: Int
)
