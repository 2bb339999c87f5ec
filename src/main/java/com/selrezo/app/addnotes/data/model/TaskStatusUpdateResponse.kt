/*
 * Pairs a plain string response body with an integer status code.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class TaskStatusUpdateResponse(
    val responseBody: String,
    val statusCode: Int
)
