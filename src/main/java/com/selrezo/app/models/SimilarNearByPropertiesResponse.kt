/*
 * Wraps an optional list of SimilarNearByProperties with a message and two status-code fields.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
data class SimilarNearByPropertiesResponse(
    val data: List<SimilarNearByProperties>? = null,
    val message: String,
    val status_code: Int,
    val statusCode: Int
)
