/*
 * Groups filters, a looking_for string, a list of property ids, and session and user id strings.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class SmartSearchApiData(
    val filters: Filters,
    val looking_for: String,
    val prop_id: List<String>,
    val session_id: String,
    val user_id: String
)
