/*
 * Booking record whose fields are all nullable, so absence needs handling.
 */
package com.selrezo.app.models

data class BookedSlot(
    val currentProperty: Boolean?,
    val bookedTime: Long?,
    val entityType: String?
)
