/*
 * Rewards response body, with every field nullable and defaulting to null.
 */
package com.selrezo.app.features.my_rewards.model

import androidx.annotation.Keep

@Keep
data class MyRewardsResponse(
    val message: String? = null,
    val otherParams: OtherParams? = null,
    val status: Int? = null,
    val statusCode: Int? = null
)
