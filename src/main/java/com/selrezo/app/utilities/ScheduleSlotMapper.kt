/*
 * Turns a JSON slot listing into slot lists for one chosen day, grouped by time of day. The
 * response is parsed with Gson. The local buildSlots then maps each "hh:mm a" string in the
 * Morning, AfterNoon and Evening lists onto the selected date, marks it unavailable if it is
 * disabled or its hour has already come today, and flags it if it matches the selected slot's
 * millis.
 */
package com.selrezo.app.utilities

import com.google.gson.Gson
import com.selrezo.app.models.ScheduleSlotsData
import com.selrezo.app.models.ScheduleSlotsListingResponse
import com.selrezo.app.models.TimeOfDayEnum

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object ScheduleSlotMapper {

    private val timeFormat = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.ENGLISH)
    private val amPmTimeFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)

    fun groupByTimeOfDay(
        responseJson: String,
        selectedDateCal: Calendar,
        selectedSlotMillis: Long?
    ): Map<TimeOfDayEnum, List<ScheduleSlotsData>> {

        // Gson returns null for empty input, which yields an empty map; malformed JSON throws
        // instead.
        val response =
            Gson().fromJson(responseJson, ScheduleSlotsListingResponse::class.java)
                ?: return emptyMap()

        val data = response.data ?: return emptyMap()
        val disabledSlots = data.disabledSlots ?: emptyList()

        fun buildSlots(availableSlots: List<String>?): List<ScheduleSlotsData> {
            if (availableSlots == null) return emptyList()

            val result = mutableListOf<ScheduleSlotsData>()
            val currentCal = Calendar.getInstance()

            for (slot in availableSlots) {
                // Throws ParseException for text not in "hh:mm a" form. The parsed date falls on 1
                // January 1970, and only its hour and minute are kept.
                val date = amPmTimeFormat.parse(slot)
                val temp = Calendar.getInstance().apply {
                    timeInMillis = date.time
                }

                // Example: "02:30 PM" becomes the selected date at 14:30:00.000 local time. This
                // millis value is the one compared with disabledSlots and selectedSlotMillis.
                val slotCal = Calendar.getInstance().apply {
                    timeInMillis = selectedDateCal.timeInMillis
                    set(Calendar.HOUR_OF_DAY, temp.get(Calendar.HOUR_OF_DAY))
                    set(Calendar.MINUTE, temp.get(Calendar.MINUTE))
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }

                CrashLogger.logVerbose(
                    "ScheduleSlotHelper",
                    "avail slot : ${slotCal.timeInMillis}"
                )

                // Only the day of year and the hour are compared, so at 14:05 today the 14:30 slot
                // already counts as unavailable.
                val slotAvailable =
                    !disabledSlots.contains(slotCal.timeInMillis) &&
                            !(currentCal.get(Calendar.DAY_OF_YEAR) == slotCal.get(Calendar.DAY_OF_YEAR) &&
                                    currentCal.get(Calendar.HOUR_OF_DAY) >= slotCal.get(Calendar.HOUR_OF_DAY))

                val isSelected =
                    selectedSlotMillis != null &&
                            slotCal.timeInMillis == selectedSlotMillis

                result.add(
                    ScheduleSlotsData(
                        slot,
                        slotAvailable,
                        slotCal.timeInMillis,
                        isSelected
                    )
                )
            }
            return result
        }

        // All three keys are always present, with an empty list for any group the response leaves
        // out.
        return mapOf(
            TimeOfDayEnum.MORNING to buildSlots(data.Morning),
            TimeOfDayEnum.AFTERNOON to buildSlots(data.AfterNoon),
            TimeOfDayEnum.EVENING to buildSlots(data.Evening)
        )
    }
}
