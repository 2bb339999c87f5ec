/*
 * Envelope returned by checkAlreadyContacted. Only data is nullable, while status and statusCode
 * carry the server's codes.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class AlreadyContactedResponse(
    val data: AlreadyContactedData?,
    val message: String,
    val otherParams: OtherParams,
    val seoData: Any,
    val status: Int,
    val statusCode: Int
)
