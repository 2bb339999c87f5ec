/*
 * Slot listing payload with booked and disabled slots plus morning, afternoon and evening label
 * lists, all nullable.
 */
package com.selrezo.app.models

data class ScheduleSlotsListingData(
    val bookedSlots: List<BookedSlot>?,
    val disabledSlots: List<Long>?,
    val Morning: List<String>?,
    val AfterNoon: List<String>?,
    val Evening: List<String>?
)
