/*
 * Wraps NotesApi calls for notes. Each method builds the matching request object from its
 * arguments and returns the suspending call's response unchanged. There is no caching or error
 * handling, so anything notesApi throws reaches the caller.
 */
package notes

import com.google.gson.Gson
import com.selrezo.app.addnotes.data.model.FetchNoteByIdRequest
import com.selrezo.app.addnotes.data.model.FetchNotesByPropertyRequest
import com.selrezo.app.addnotes.data.model.FetchNotesByUserRequest
import com.selrezo.app.addnotes.data.model.Note
import com.selrezo.app.addnotes.data.model.NotesResponse
import com.selrezo.app.addnotes.data.model.TaskStatusRequest
import com.selrezo.app.addnotes.data.model.TaskStatusUpdateResponse
import com.selrezo.app.addnotes.data.model.UpdateNoteResponse
import notesapi.NotesApi
import javax.inject.Inject

class NotesRepository @Inject constructor(private val notesApi: NotesApi) {

    private val gson = Gson()

    /**
     * fetchType comes first and noteId second here, while fetchNotesByProperty takes the entity id
     * first.
     */
    suspend fun fetchNoteById(fetchType: String, noteId: String): NotesResponse {
        return notesApi.fetchNoteById(FetchNoteByIdRequest(fetchType, noteId))
    }

    suspend fun fetchNotesByProperty(entityId: String, fetchType: String): NotesResponse {
        return notesApi.fetchNotesByProperty(FetchNotesByPropertyRequest(entityId, fetchType))
    }

    /**
     * Takes no arguments, so FetchNotesByUserRequest is built only from its own defaults.
     */
    suspend fun fetchNotesByUser(): NotesResponse {
        return notesApi.fetchNotesByUser(FetchNotesByUserRequest())
    }

    /**
     * The whole map of keys to boolean statuses goes out in one request.
     */
    suspend fun updateTaskStatus(taskMap: Map<String, Boolean>): TaskStatusUpdateResponse {
        return notesApi.updateTaskStatus(TaskStatusRequest(taskMap))
    }

    /**
     * The Note itself is sent as the request, with no wrapper object.
     */
    suspend fun updateNote(note: Note): UpdateNoteResponse {
        return notesApi.updateNote(note)
    }
}
