/*
 * The envelope for a contact-owner reply. Only data and otherParams may be null.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class ContactOwnerResponse(
    val data: ContactOwnerData? = null,
    val message: String,
    val otherParams: OtherParams? = null,
    val status: Int,
    val statusCode: Int
)
