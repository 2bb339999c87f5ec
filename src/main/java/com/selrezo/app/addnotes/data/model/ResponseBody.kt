/*
 * Reply carrying a single note ID, which is non-null here, unlike Note.noteId.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class ResponseBody(val noteId: String)
