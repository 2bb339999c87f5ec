/*
 * Holds the returned notes; the list itself may be null as well as empty.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep()
data class NotesResponseBody(
        var notes: List<Note>?
)
