/*
 * Carries the entity id and type. @Keep protects it from shrinking.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

@Keep
data class CreateNoteRequest(
    val entityId: String,
    val entityType: String
)
