package com.selrezo.app.models

/**
 * A data class to keep a bucket of slots according to 'Time of the day'
 * inorder to show the slots grouped accordingly.
 *
 */
data class ScheduleData(val timeOfDay: TimeOfDayEnum, val slotDataList: ArrayList<ScheduleSlotsData>)
