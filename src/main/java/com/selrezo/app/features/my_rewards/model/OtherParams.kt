/*
 * Holds one nullable string per reward status key, and @Keep preserves these field names under
 * code shrinking.
 */
package com.selrezo.app.features.my_rewards.model

import androidx.annotation.Keep

@Keep
data class OtherParams(
    val EARNED: String? = null,
    val IN_PROGRESS: String? = null,
    val PAID: String? = null,
    val PAYMENT_IN_PROGRESS: String? = null,
    val READY_PAID: String? = null,
    val READY_PAYMENT: String? = null,
    val RECEIVED: String? = null,
    val REJECTED: String? = null
)
