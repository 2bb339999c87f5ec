/*
 * Maps each string key to a Boolean status; the map itself cannot be null.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class TaskStatusRequest(
    var taskStatusMap: Map<String, Boolean>
)
