/*
 * Pairs a nullable title with a nullable image URL, compared by value.
 */
package com.selrezo.app.models

data class CardDetails(
    val title: String?,
    val callingImageUrl: String?
)
