/*
 * Holds a relationship manager's email, name and phone, any of which may be null.
 */
package com.selrezo.app.models.planPageModels

import androidx.annotation.Keep

@Keep
data class RelationShipManager(
    val rm_email: String?,
    val rm_name: String?,
    val rm_phone: String?
)
