package com.selrezo.app.live_activity_notifications.data

import androidx.annotation.Keep

/**
 * This is a data class to hold the response of live notification
 */
@Keep
data class LiveNotificationResponseModel(
    val status: Int,
    val statusCode: Int,
    val message: String,
    val data: DataModel,
)
