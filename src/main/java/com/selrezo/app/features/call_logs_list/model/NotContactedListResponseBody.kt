/*
 * Pairs an optional message with an optional list of not-contacted property entries.
 */
package com.selrezo.app.features.call_logs_list.model

import androidx.annotation.Keep

@Keep
data class NotContactedListResponseBody(
    val message: String? = null,
    val notContactedPropertyList: List<NotContactedListModel>? = null,
)
