/*
 * Carries the contact-check details for a property: the owner's contact fields, contact and
 * activity status, and any booked tenant visit slot.
 */
package com.selrezo.app.shortlist_prop_new.data

/**
 * Every field is a nullable String defaulting to null, so absent values stay null, and even yes/no
 * flags and times are held as text.
 */
data class ContactCheckData(
    val contacted: String? = null,
    val redirectToDialler: String? = null,
    val contacted_time: String? = null,
    val owner_email: String? = null,
    val owner_id: String? = null,
    val owner_name: String? = null,
    val owner_phone: String? = null,
    val property_active: String? = null,
    val property_last_updated: String? = null,
    val slotBooked: String? = null,
    val visitId: String? = null,
    val tenantVisitDate: String? = null,
    val tenantVisitTime: String? = null,
    val tenantVisitDay: String? = null,
    val timeSlotMessage: String? = null,
    val tenantVisitState: String? = null,
)
