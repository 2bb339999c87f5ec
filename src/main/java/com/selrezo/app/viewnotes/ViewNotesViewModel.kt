/*
 * Loads the user's notes from NotesRepository on an IO coroutine, wraps them as NoteData and
 * publishes them through LiveData for a list screen. List events reach onUiActionWithState, which
 * records analytics, exposes a note's EntityInfo, remembers a clicked note and its position, or
 * sends a task's done state to the repository. The remembered position links a click to a later
 * fetchNoteById, whose result replaces that row in place and reposts the list with the changed
 * index. Every network failure posts the same connectivity message to errorMessage.
 */
package com.selrezo.app.viewnotes

import android.os.Bundle
import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.selrezo.app.addnotes.data.model.EntityInfo
import com.selrezo.app.addnotes.data.model.Note
import com.selrezo.app.features.listingPage.models.NoteData
import com.selrezo.app.features.listingPage.models.NoteTaskData
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.utilities.AppUtilities2
import app.listing.handlers.NoteActionListener
import app.listing.handlers.ViewEvent
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import notes.NotesRepository
import app.net.safecall.LayoutProvider

class ViewNotesViewModel @Inject constructor(
    private val repository: NotesRepository
) : ViewModel(), NoteActionListener<ViewEvent> {

    private val gson = Gson()
    /**
     * Only non-null lists are posted here, but observers must accept the nullable type.
     */
    private val notesLive = MutableLiveData<List<NoteData>?>()
    private val _selectedNoteLive = MutableLiveData<Note>()
    val selectedNoteLive: LiveData<Note> = _selectedNoteLive

    private val _selectedPosition = MutableLiveData<Int>()
    val selectedPosition: LiveData<Int> = _selectedPosition

    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage

    private var _selectedNote: Note? = null
    /**
     * The same list object posted to notesLive, so replaceNote changes what observers already
     * hold.
     */
    private var noteItems: MutableList<NoteData>? = null
    /**
     * Minus one means no note has been clicked since the list was built.
     */
    private var selectedIndex = -1

    private val _propertyData = MutableLiveData<EntityInfo?>()
    val propertyData: LiveData<EntityInfo?> = _propertyData

    /**
     * Round-trips the note through JSON so edits to the copy do not reach the listed note; if Gson
     * throws, the original reference is returned and the two are shared.
     */
    private fun deepCopyNote(original: Note): Note {
        return try {
            val jsonString = gson.toJson(original)
            gson.fromJson(jsonString, Note::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            original
        }
    }


    companion object

    val notes: LiveData<List<NoteData>?>
        get() = notesLive

    val selectedNote: Note?
        get() = _selectedNote


    /**
     * Notes without entityInfo are dropped, so positions count only the kept notes: of three notes
     * where the second lacks entityInfo, the third sits at index 1.
     */
    private fun buildNoteDataList(noteList: List<Note>): MutableList<NoteData> {
        return noteList
            .filter { it.entityInfo != null }
            .map { NoteData(it) }
            .toMutableList()
            .also { noteItems = it }
    }

    /**
     * Shared by both analytics events and overwritten on each one, so it only reflects the latest
     * note.
     */
    private val analyticsParams = ArrayMap<String, String?>()

    private fun updateAnalyticsParams(note: Note?) {
        analyticsParams.clear()
        analyticsParams["propertyType"] = note?.entityInfo?.propertyType
        analyticsParams["propertyId"] = note?.entityInfo?.id
        // noteId is only added when present, while the two property keys are always written, even
        // as null.
        note?.noteId?.let { analyticsParams["noteId"] = it }
    }

    /**
     * Sends a one-entry map of task id to done state; on failure only the message is posted and
     * the task's local state is not rolled back.
     */
    private fun updateTaskStatus(id: String, state: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val updates = hashMapOf<String, Boolean>()
                updates[id] = state
                repository.updateTaskStatus(updates)
            } catch (e: Throwable) {
                _errorMessage.postValue("Please check your internet connection")
            }
        }
    }

    fun loadNotes() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = repository.fetchNotesByUser()
                // A non-200 status or an empty notes list posts an empty list rather than null. A
                // thrown error posts a connectivity message and leaves the current value as it was.
                if (response?.statusCode == 200 && response.responseBody?.notes.isNullOrEmpty().not()) {
                    val filteredNotes = response.responseBody?.notes.orEmpty()
                    notesLive.postValue(buildNoteDataList(filteredNotes))
                } else {
                    notesLive.postValue(buildNoteDataList(emptyList()))
                }
            } catch (e: Throwable) {
                _errorMessage.postValue("Please check your internet connection")
            }
        }
    }

    override fun onUiAction(
        position: Int,
        uiAction: ViewEvent,
        viewData: LayoutProvider
    ) {
        super.onUiAction(position, uiAction, viewData)
    }

    override fun onUiActionWithState(
        position: Int,
        uiAction: ViewEvent,
        viewData: LayoutProvider,
        bundle: Bundle?
    ) {
        // Events other than these three are ignored.
        when (uiAction) {

            ViewEvent.VIEW_PROPERTY -> {
                // The cast throws if the row is not a NoteData.
                val noteData = viewData as NoteData
                updateAnalyticsParams(noteData.note)
                noteData.note?.entityInfo?.let { entityInfo ->
                    _propertyData.postValue(entityInfo)
                }
            }

            ViewEvent.NOTE_CLICKED -> {
                val noteData = viewData as NoteData
                updateAnalyticsParams(noteData.note)
                AppUtilities2.getInstance()
                    .trackAnalyticsEvent(
                        GoogleAnalyticsEventCategory.EC_NB_NOTES,
                        GoogleAnalyticsEventAction.EA_NOTES_LIST_EDIT,
                        analyticsParams
                    )

                // Throws if the row has no note; selectedNote gets a copy while observers get the
                // listed object itself.
                val note = noteData.note!!
                _selectedNote = deepCopyNote(note)
                // Kept for replaceNote, so it must index the filtered list held in noteItems.
                selectedIndex = position
                _selectedNoteLive.postValue(noteData.note!!)
            }

            ViewEvent.NOTE_TASK_STATUS_CHANGED -> {
                val taskData = viewData as NoteTaskData
                val taskId = taskData.taskId!!
                updateTaskStatus(taskId, taskData.done)
            }

            else -> {

            }
        }
    }


    fun fetchNoteById(noteId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Waits 300 ms before the request; this wait sits outside the try block.
            delay(300)
            try {
                val response = repository.fetchNoteById("NOTE_ID", noteId)
                if (response?.statusCode == 200) {
                    // Only the first returned note is used; a non-200 status or an empty list
                    // changes nothing.
                    response.responseBody?.notes?.takeIf { it.isNotEmpty() }?.let { updatedNotes ->
                        replaceNote(updatedNotes[0])
                    }
                }
            } catch (e: Throwable) {
                _errorMessage.postValue("Please check your internet connection")
            }
        }
    }

    fun replaceNote(note: Note) {
        noteItems?.let { list ->
            if (selectedIndex == -1) return@let
            // selectedIndex must still fit the current list; reloading notes rebuilds noteItems
            // without resetting it.
            list[selectedIndex].note = note
            notesLive.postValue(list)
            // Posting the index lets the observer refresh only that row of the reposted list.
            _selectedPosition.postValue(selectedIndex)
        }
    }


}
