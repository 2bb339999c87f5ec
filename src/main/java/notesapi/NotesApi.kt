/*
 * Declares the notes endpoints as Retrofit suspend calls, each a POST that sends its argument as
 * the request body. The results are plain bodies rather than Response wrappers, so a non-2xx reply
 * or a network failure reaches the caller as a thrown exception.
 */
package notesapi

import com.selrezo.app.addnotes.data.model.FetchNoteByIdRequest
import com.selrezo.app.addnotes.data.model.FetchNotesByPropertyRequest
import com.selrezo.app.addnotes.data.model.FetchNotesByUserRequest
import com.selrezo.app.addnotes.data.model.Note
import com.selrezo.app.addnotes.data.model.NotesResponse
import com.selrezo.app.addnotes.data.model.TaskStatusRequest
import com.selrezo.app.addnotes.data.model.TaskStatusUpdateResponse
import com.selrezo.app.addnotes.data.model.UpdateNoteResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The three fetches share one endpoint; the request's fetchType says which notes are wanted.
 */
interface NotesApi {

    @POST("api/v1/notes/fetch")
    suspend fun fetchNoteById(@Body request: FetchNoteByIdRequest): NotesResponse

    @POST("api/v1/notes/fetch")
    suspend fun fetchNotesByProperty(@Body request: FetchNotesByPropertyRequest): NotesResponse

    @POST("api/v1/notes/fetch")
    suspend fun fetchNotesByUser(@Body request: FetchNotesByUserRequest): NotesResponse

    /**
     * Task status has its own path, apart from both fetching and note updates.
     */
    @POST("api/v1/notes/task/status")
    suspend fun updateTaskStatus(@Body request: TaskStatusRequest): TaskStatusUpdateResponse

    @POST("api/v1/notes/update")
    suspend fun updateNote(@Body note: Note): UpdateNoteResponse
}
