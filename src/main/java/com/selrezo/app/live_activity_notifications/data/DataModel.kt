package com.selrezo.app.live_activity_notifications.data

import androidx.annotation.Keep

/**
 * This is a data model for the DataModel that will be used to show the live activity
 */
@Keep
data class DataModel(
    val title: String?,
    val description: String?,
    val timeInMin: Int,
    val actionUrl: String?,
)
