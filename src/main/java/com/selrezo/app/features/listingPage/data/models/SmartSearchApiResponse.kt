/*
 * Because data is nullable, readers must handle a response that carries a message and status but
 * no data.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class SmartSearchApiResponse(
    val data: SmartSearchApiData?,
    val message: String,
    val property_source: String,
    val status: Int
)
