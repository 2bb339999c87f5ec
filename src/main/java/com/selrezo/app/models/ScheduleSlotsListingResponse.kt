/*
 * Response wrapper with status codes, a message and optional slot listing data.
 */
package com.selrezo.app.models

data class ScheduleSlotsListingResponse(
    val status: Int?,
    val statusCode: Int?,
    val message: String?,
    val data: ScheduleSlotsListingData?
)
