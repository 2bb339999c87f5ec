/*
 * Response envelope: message and both status codes are required, while data and otherParams may be
 * null.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class ContactCheckResponse(
    val data: ContactCheckData? = null,
    val message: String,
    val otherParams: OtherParams? = null,
    val status: Int,
    val statusCode: Int
)
