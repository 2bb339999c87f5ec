/*
 * Holds eight non-null strings, one for each pairing of residential or commercial with tenant,
 * owner, seller or buyer.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class Modal(
    val RESIDENTIAL_TENANT: String,
    val RESIDENTIAL_OWNER: String,
    val RESIDENTIAL_SELLER: String,
    val RESIDENTIAL_BUYER: String,
    val COMMERCIAL_TENANT: String,
    val COMMERCIAL_OWNER: String,
    val COMMERCIAL_SELLER: String,
    val COMMERCIAL_BUYER: String
)
