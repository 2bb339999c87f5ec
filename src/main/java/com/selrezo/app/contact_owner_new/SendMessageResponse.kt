/*
 * Holds the success flag of a send-message reply, and @Keep keeps it from being renamed.
 */
package com.selrezo.app.contact_owner_new

import androidx.annotation.Keep

@Keep
data class SendMessageResponse(
    val success: Boolean,
)
