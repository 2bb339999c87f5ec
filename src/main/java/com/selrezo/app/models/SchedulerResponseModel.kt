/*
 * Scheduler response model whose getDayType reports which day-type field the data carries.
 */
package com.selrezo.app.models

data class SchedulerResponseModel(
    val data: Data? = null,
    val seoData: Any? = null,
    val message: String? = null,
    val otherParams: OtherParams? = null,
    val status: Int?=null,
    val statusCode: Int?=null
) {
    fun getDayType(): DAY_TYPE? {
        var type:DAY_TYPE? = null
        // Checks run in a fixed order, so EVERYDAY wins over WEEKDAY, which wins over WEEKEND. If
        // data is null or all three fields are null, the result is null.
        if (data?.EVERYDAY != null) type =DAY_TYPE.EVERYDAY
        else if (data?.WEEKDAY != null) type =DAY_TYPE.WEEKDAY
        else if (data?.WEEKEND != null) type =DAY_TYPE.WEEKEND
        return type
    }

}
