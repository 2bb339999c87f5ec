/*
 * Carries an entityId and a fetchType. @Keep protects it from shrinking.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class FetchNotesByPropertyRequest(
    val entityId: String,
    val fetchType: String
)
