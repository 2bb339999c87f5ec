/*
 * Note model with rating, follow-up time and reason, collaborators, tasks and the entity it is
 * attached to. Implementing Serializable means Java serialization of a Note also serializes the
 * map, list and EntityInfo values it holds.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep
import com.selrezo.app.features.listingPage.models.CollaboratorData
import com.selrezo.app.features.listingPage.models.NoteTaskData
import java.io.Serializable

/**
 * Only noteId, createdOn, authorId and the three entity fields have defaults, so callers must
 * supply the other six.
 */
@Keep
data class Note(
        var collaboratorMap: Map<String, CollaboratorData>?,
        var followUpReason:String,
        var followUpTime: Long,
        var noteId: String? = null,
        var rating: Int,
        var createdOn: Long? = 0,
        var tasksMap: Map<String, List<NoteTaskData>>?,
        var collaboratorPhoneNumbers: List<String>,
        var authorId:String?="",
        var entityId: String? = null,
        var entityType: String? = null,
        var entityInfo: EntityInfo? = null) : Serializable
