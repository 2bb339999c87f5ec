/*
 * Top-level search reply wrapping a nullable DataItem list and a message.
 */
package com.selrezo.app.models.smart_search

import androidx.annotation.Keep

@Keep
data class SmartSearchResponse(
    val data: List<DataItem>? = null,
    val message: String? = null
)
