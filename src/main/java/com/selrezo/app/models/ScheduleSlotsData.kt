/*
 * One time slot: its label, time value, and mutable enabled and checked flags.
 */
package com.selrezo.app.models

data class ScheduleSlotsData(
    var timeSlot: String,
    var isEnabled: Boolean,
    val timeInMills: Long,
    var isChecked: Boolean = false
)
