/*
 * Request body sendMessage builds for posting a chat message; @Keep preserves its field names.
 */
package com.selrezo.app.contact_owner_new

import androidx.annotation.Keep

@Keep
data class SendMessageRequest(
    val text: String,
    val onBehalfOf: String,
    val receiver: String,
    val senderType: String,
    val nbfr: String,
)
