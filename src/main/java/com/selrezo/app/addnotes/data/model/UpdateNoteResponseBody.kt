/*
 * Holds one non-null Boolean flag, named updated, as a response body.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class UpdateNoteResponseBody(
    val updated: Boolean
)
