/*
 * Wraps user-specific property data with a required status code, while error and headers are
 * non-null values of type Any.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class ProfileLiteResponseModel(
    val error: Any,
    val headers: Any,
    val responseBody: UserSpecificPropertyDataResponse?,
    val statusCode: Int
)
