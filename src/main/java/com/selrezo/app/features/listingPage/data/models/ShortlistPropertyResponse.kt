/*
 * Wraps one ShortListData with a message and two separate integer status fields, status and
 * statusCode.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class ShortlistPropertyResponse(
    val data: ShortListData,
    val message: String,
    val status: Int,
    val statusCode: Int
)
