/*
 * Groups three required strings: plan id, purchase type and user id.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class OtherParamsV2(
    val planId: String,
    val purchase_type: String,
    val userId: String
)
