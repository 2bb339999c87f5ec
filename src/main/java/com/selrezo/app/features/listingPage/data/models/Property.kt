/*
 * Identifies a property by id and type and flags whether it is sponsored.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class Property(
    val id: String,
    val propertyType: String,
    val sponsored: Boolean
)
