/*
 * Carries a fetchType and a noteId. @Keep protects it from shrinking.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class FetchNoteByIdRequest(
    val fetchType: String,
    val noteId: String
)
