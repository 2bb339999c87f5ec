/*
 * Three day periods; ordinals follow declaration order, with MORNING at zero.
 */
package com.selrezo.app.models

enum class TimeOfDayEnum {
    MORNING,
    AFTERNOON,
    EVENING,
}
