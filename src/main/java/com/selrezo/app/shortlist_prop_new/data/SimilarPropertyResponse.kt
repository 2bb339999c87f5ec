/*
 * Wraps an optional list of similar-property records with a message and a status code.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class SimilarPropertyResponse(
    val data: List<SimilarPropertyData>? = null,
    val message: String,
    val status_code: Int
)
