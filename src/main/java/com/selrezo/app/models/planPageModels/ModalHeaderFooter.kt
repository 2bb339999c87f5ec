/*
 * Holds one non-null string for each of the tenant, owner, seller and buyer roles.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class ModalHeaderFooter(
    val TENANT: String,
    val OWNER: String,
    val SELLER: String,
    val BUYER: String
)
