/*
 * Carries plan payment values, all held as Strings except wallet_claim_id, which is typed Any and
 * needs a runtime type check.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class Data(
    val nbPaySdkEnabled: String,
    val payable_amount: String,
    val paymentParams: String,
    val planKey: String,
    val plan_amount: String,
    val post_payment_plan: String,
    val redirectRequired: String,
    val redirect_uri: String,
    val wallet_claim_id: Any
)
