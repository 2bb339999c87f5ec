/*
 * Pairs an integer status code with a body that may be null, so readers must check it.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class UpdateNoteResponse(
    val responseBody: UpdateNoteResponseBody?,
    val statusCode: Int
)
