/*
 * Holds the contact-status record carried in AlreadyContactedResponse. Every field, including
 * flags such as contacted and sponsored, is typed as a nullable String, so checks compare text.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class AlreadyContactedData(
    val comet_chat_guid: String?,
    val contacted: String?,
    val contacted_time: String?,
    val customer_id: String?,
    val owner_email: String?,
    val owner_id: String?,
    val owner_name: String?,
    val owner_phone: String?,
    val property_active: String?,
    val property_code: String?,
    val property_last_updated: String?,
    val slotBooked: String?,
    val sponsored: String?
)
