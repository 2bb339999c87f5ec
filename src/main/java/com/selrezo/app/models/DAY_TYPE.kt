package com.selrezo.app.models

/**
 * Which days a schedule's slots are for, as picked by SchedulerResponseModel.getDayType.
 */
enum class DAY_TYPE {
    EVERYDAY,
    WEEKDAY,
    WEEKEND
}
