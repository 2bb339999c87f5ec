/*
 * Reply wrapper in which both the body and the status code may be null.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep()
data class NotesResponse(
        var responseBody: NotesResponseBody?,
        var statusCode: Int?
)
