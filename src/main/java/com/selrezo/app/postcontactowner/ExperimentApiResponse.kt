/*
 * Keep-annotated data class holding the device ID, experiment, message, optional result and
 * status.
 */
package com.selrezo.app.postcontactowner

import androidx.annotation.Keep

@Keep
data class ExperimentApiResponse(
    val deviceId: String,
    val experiment: String,
    val message: String,
    val result: String?,
    val status: Int
)
