/*
 * Backs a screen where the user writes a note about one property: a checklist of up to ten tasks,
 * a follow-up reminder, a rating and collaborators added by phone number. Navigation arguments
 * arrive through SavedStateHandle, and the suggestion lists are built in init from a stored JSON
 * config or from built-in defaults picked by propertyType. loadNote either builds a blank note or
 * fetches the property's first note through NotesRepository, then loadNoteState decides whose
 * tasks are shown and whether they can be edited. UI events reach onUiAction, which edits
 * currentTasks and the suggestions' enabled flags and publishes the results through LiveData.
 * saveNote writes the user's tasks, rating, follow-up fields and collaborator phone numbers into
 * the note and sends it with updateNote, so loadNote or setCurrentNote must have set a note first.
 */
package com.selrezo.app.addnotes

import com.selrezo.app.utilities.AppUtilities
import android.os.Bundle
import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.selrezo.app.addnotes.data.model.Note
import com.selrezo.app.addnotes.data.model.NotesResponse
import com.selrezo.app.addnotes.data.model.SuggestionConfig
import com.selrezo.app.addnotes.data.model.SuggestionData
import com.selrezo.app.addnotes.data.model.UpdateNoteResponse
import com.selrezo.app.features.listingPage.models.ChipData
import com.selrezo.app.features.listingPage.models.CollaboratorData
import com.selrezo.app.features.listingPage.models.NoteSuggestionData
import com.selrezo.app.features.listingPage.models.NoteTaskData
import com.selrezo.app.features.listingPage.models.ReminderSuggestionData
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.AppPreferences
import app.listing.handlers.NoteActionListener
import app.listing.handlers.NoteEvent
import app.model.PropertyCategory
import notes.NotesRepository
import app.net.safecall.LayoutProvider
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Implements NoteActionListener<NoteEvent>, so every UI event of type NoteEvent is routed into
 * onUiAction below.
 */
class AddNotesViewModel @Inject constructor(
    private val notesRepository: NotesRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel(), NoteActionListener<NoteEvent> {

    // ---- Args ----
    private val currentUserId: String = AppPreferences.getUserId()
    /**
     * A missing argument becomes an empty string or false, so construction does not fail when a
     * key is absent.
     */
    private val propertyId: String = savedStateHandle.get<String>("propertyId").orEmpty()
    private val propertyTitle: String = savedStateHandle.get<String>("propertyTitle").orEmpty()
    private val propertyThumbnail: String = savedStateHandle.get<String>("propertyThumbnail").orEmpty()
    /**
     * Chooses the path in loadNote (fetch or blank note) and is one of the conditions saveNote
     * uses to pick collaborator phone numbers.
     */
    private val hasExistingNote: Boolean = savedStateHandle.get<Boolean>("hasNotes") ?: false
    /**
     * Kotlin runs initializers from top to bottom, so this is already set when the init block
     * calls loadSuggestionConfig, which chooses suggestions by it.
     */
    var propertyType: String = savedStateHandle.get<String>("propertyType").orEmpty()
        private set
    /**
     * Only returned by getNoteId; nothing in this class reassigns it.
     */
    private var noteId: String = savedStateHandle.get<String>("noteId").orEmpty()

    // ---- UI state ----
    private val _noteLive = MutableLiveData<Note>()
    /**
     * Emitted once a note is loaded or an already-set note is reused, never for a blank note.
     */
    val noteLive: LiveData<Note>
        get() = _noteLive

    /**
     * Published only while at least one task exists, except by enableAllSuggestions, which always
     * publishes.
     */
    private val _noteSuggestions = MutableLiveData<List<NoteSuggestionData>>()
    val noteSuggestions: LiveData<List<NoteSuggestionData>>
        get() = _noteSuggestions

    /**
     * Published only when someone other than the logged-in user is in the note.
     */
    private val _collaborators = MutableLiveData<List<CollaboratorData>>()
    val collaborators: LiveData<List<CollaboratorData>>
        get() = _collaborators

    /**
     * Set to true once a note is in place, whether it is blank, fetched or reused.
     */
    private val _noteCreatedFlag = MutableLiveData<Boolean>()
    val noteCreatedFlag: LiveData<Boolean>
        get() = _noteCreatedFlag

    /**
     * False while the shown tasks belong to another collaborator, because only the user's own
     * tasks can be edited.
     */
    private val _editable = MutableLiveData<Boolean>()
    val editable: LiveData<Boolean>
        get() = _editable

    /**
     * Carries user-facing error text for failed loads, failed saves and rejected phone numbers.
     */
    private val _message = MutableLiveData<String>()
    val message: LiveData<String>
        get() = _message

    /**
     * Set to true on each removal; it is never reset to false here.
     */
    private val _suggestionRemoved = MutableLiveData<Boolean>()
    val suggestionRemoved: LiveData<Boolean>
        get() = _suggestionRemoved

    /**
     * Reminder reasons behave as a single choice: picking one disables it and re-enables the
     * others.
     */
    private val _reminderSuggestions = MutableLiveData<List<ReminderSuggestionData>>()
    private val _reminderText = MutableLiveData<String>()
    /**
     * Published when a task is appended or a suggestion fills a row, using the same list object as
     * currentTasks.
     */
    private val _taskList = MutableLiveData<List<NoteTaskData>>()
    /**
     * Published when the whole shown list changes: after loading, switching collaborator or
     * removing a task.
     */
    private val _displayedTasks = MutableLiveData<List<NoteTaskData>>()
    private val _selectedPosition = MutableLiveData<Int>()
    private val _taskCount = MutableLiveData<Int>()
    /**
     * Posted rather than set, so observers get it on a later main-thread pass.
     */
    private val _noteTasks = MutableLiveData<List<NoteTaskData>>()

    // Internal mutable lists (non-live)
    private var currentTasks = ArrayList<NoteTaskData>()
    /**
     * The logged-in user is placed at index 0 by loadNoteState; list positions from the UI index
     * straight into this list.
     */
    private val collaboratorList = ArrayList<CollaboratorData>()
    /**
     * Collaborators the user added by phone in this session; saveNote turns them into
     * collaboratorPhoneNumbers.
     */
    private val chips = ArrayList<ChipData>()
    val chipList: List<ChipData> get() = chips

    private var noteSuggestionData = ArrayList<NoteSuggestionData>()
    private var reminderSuggestionData = ArrayList<ReminderSuggestionData>()

    /**
     * Null until loadNote or setCurrentNote runs; saveNote and the collaborator switch read its
     * tasksMap.
     */
    private var currentNoteInternal: Note? = null
    /**
     * Staged values that are written into the note only when saveNote runs.
     */
    private var rating: Int = 0
    /**
     * When false, saveNote leaves the note's follow-up time and reason as they were.
     */
    private var followUpEnabled: Boolean = false
    private var followUpTime: Long = 0L
    private var followUpReason: String = ""
    private var reminderSet : Boolean = false
    /**
     * True while another collaborator's tasks are shown; saveNote then reloads the user's own
     * tasks before saving.
     */
    private var readOnly: Boolean = false
    /**
     * Index of the task row being edited; NOTE_SUGGESTION writes into this row when it cannot
     * append.
     */
    private var selectedPositionInternal: Int = 0

    private val gson = Gson()
    /**
     * Filled once by initAnalyticsParams and then sent with every tracked event.
     */
    private val analyticsParams: ArrayMap<String, String> = ArrayMap()
    /**
     * loadNote switches this between the note-list and default categories, depending on whether a
     * note was already set.
     */
    private var analyticsCategory: String = GoogleAnalyticsEventCategory.EC_NB_NOTES

    /**
     * Suggestions are loaded before any note, so they exist when loadNoteState later marks which
     * ones are taken.
     */
    init {
        loadSuggestionConfig()
        _reminderSuggestions.setValue(reminderSuggestionData)
        if (currentTasks.isNotEmpty()) {
            _noteSuggestions.setValue(noteSuggestionData)
        }
    }

    companion object

    /**
     * Three paths: with no existing note a blank one is built; a note already given through
     * setCurrentNote is reused at once; otherwise the property's notes are fetched and the first
     * one is used.
     */
    fun loadNote() {
        if(!hasExistingNote){
            createNewNote()
            return
        }
        // Reuses a note that the caller handed over earlier, so no network call is made in this
        // case.
        if (currentNoteInternal != null ) {
            analyticsCategory = GoogleAnalyticsEventCategory.EC_NOTES_LIST
            _noteCreatedFlag.setValue(true)
            initAnalyticsParams(currentNoteInternal)
            loadNoteState()
            currentNoteInternal?.let { _noteLive.setValue(it) }
            return
        }

        analyticsCategory = GoogleAnalyticsEventCategory.EC_NB_NOTES
        // The request runs in viewModelScope, so it is cancelled if the ViewModel is cleared
        // before it returns.
        viewModelScope.launch {
        try {
            val response: NotesResponse? = notesRepository.fetchNotesByProperty(
                propertyId,
                "USER_AND_ENTITY_ID"
            )
            // Anything other than a 200 response with a non-empty notes list falls through to a
            // blank note, so the screen still opens.
            if(response != null && response.statusCode == 200 && response.responseBody != null && !response.responseBody?.notes.isNullOrEmpty()){
                // Only the first returned note is used; any others are ignored.
                val note: Note? = response.responseBody?.notes?.get(0)
                currentNoteInternal = note
                loadNoteState()
                currentNoteInternal?.let {
                    initAnalyticsParams(it)
                    _noteLive.setValue(it)
                }
                _noteCreatedFlag.setValue(true)
            }
            else {
                createNewNote()
            }
        } catch (t: Throwable) {
            _message.setValue("Please check your internet connection")
        }
        }
   }

    /**
     * Returns true if the chip was added, false if the number is empty, already added or the user's own.
     */
    fun addChip(phone: String, name: String?): Boolean {
        // An empty number and a duplicate get the same message. A duplicate is found by substring,
        // as isPhoneAdded explains.
        if(phone.isEmpty() || isPhoneAdded(phone)){
            _message.setValue("Number is already added")
            return false
        }else if(isOwnPhone(phone)){
            _message.setValue("Can't enter own number")
            return false
        }
        // With no contact name, the phone number is shown as the chip's name.
        val chip = ChipData(
            name = name ?: phone,
            phone = phone
        )
        chips.add(chip)
        analyticsParams?.let { AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_ADD_COLLABORATOR, it) }
        return true
    }

    /**
     * Matches the argument against either a chip's name or its phone and removes only the first
     * match; the analytics event is sent even when nothing matched.
     */
    fun removeChip(name: String) {
        for(i in chips.indices){
            if(chips[i].name == name || chips[i].phone == name){
                chips.removeAt(i)
                break
            }
        }
        analyticsParams?.let { AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_REMOVE_COLLABORATOR, it) }

    }

    /**
     * This handler and the ones after it only send an analytics event with the shared params; they
     * change no state.
     */
    fun onAddCollaboratorClick() {
        analyticsParams?.let{ AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_ADD_COLLABORATOR_CLICK, it) }
    }

    fun onPhoneBookClicked() {
        analyticsParams?.let { AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_COLLABORATOR_PHONE_BOOK, it) }
    }

    fun onSetReminderClick(){
        analyticsParams?.let { AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_SET_REMINDER_CLICK, it) }
    }

    fun onSetPriorityClick(){
        analyticsParams?.let { AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_SET_PRIORITY_CLICK, it) }
    }

    fun onSetPriorityRating(){
        analyticsParams?.let { AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_SET_PRIORITY_RATING, it) }
    }
    /**
     * With the default true, every task is made non-editable; passing false makes them all
     * editable.
     */
    private fun markAllTasksEditable(disable: Boolean = true) {
        for (i in currentTasks.indices) {
            currentTasks[i].editable = !disable
        }
    }
    /**
     * Reads the stored config under "suggestion_data"; with none stored it uses the built-in
     * lists, and if parsing fails it applies the built-in lists and logs the exception.
     */
    private fun loadSuggestionConfig() {
        try {
            val jsonString = AppPreferences.getString2("suggestion_data","")!!
            val config: SuggestionData?
            if(jsonString.isNotEmpty()){
                val actualSuggestionData = gson.fromJson(jsonString, SuggestionConfig::class.java)
                // If the stored JSON has no data field, config is null and nothing is applied, so
                // both suggestion lists stay empty.
                config = actualSuggestionData.data
            }
            else{
                config = defaultSuggestions()
            }

            config?.let {
                applySuggestionData(config)
            }
        } catch (e: Exception) {
            applySuggestionData(defaultSuggestions())
            CrashLogger.logException(e)
        }
    }

    // Built-in suggestion lists used when no stored configuration is available
    private fun defaultSuggestions(): SuggestionData {
        // Seven lists are passed by position, so which list fills which SuggestionData field
        // follows that constructor's parameter order.
        return SuggestionData(
            arrayListOf("Negotiate Deposit", "Check power backup", "Check water supply sources", "Check connectivity"),
            arrayListOf("Negotiate Deposit", "Check power backup", "Check water supply sources", "Check connectivity", "Check if pets allowed"),
            arrayListOf("Check power backup", "Check water supply sources", "Check connectivity", "Check approach road", "Check parking space"),
            arrayListOf("Check power backup", "Check water supply sources", "Check connectivity", "Check approach road", "Check parking space"),
            arrayListOf("Negotiate Deposit", "Check power backup", "Check water supply sources", "Check connectivity", "Check parking space"),
            arrayListOf("Check water supply sources", "Check connectivity", "Check approach road", "Check legal documents"),
            arrayListOf("Call owner", "Plan visit", "Review property")
        )
    }

    /**
     * Always rebuilds the reminder list, then picks a single note-suggestion list by property
     * type.
     */
    private fun applySuggestionData(actualSuggestionData: SuggestionData) {

        val reminderSuggestion = actualSuggestionData.reminderSuggestions ?: listOf()
        reminderSuggestionData = convertToReminderSuggestionList(reminderSuggestion)

        // The type is lowercased and compared with both naming schemes. For example, "RENT"
        // becomes "rent" and matches if either RENT name lowercases to it. A type that matches no
        // branch leaves noteSuggestionData unchanged.
        val type = propertyType.lowercase()
        when {
            type == PropertyItem.ProductType.BUY.toString() || type == PropertyCategory.BUY.value.lowercase() -> {
                val tmpSuggestions = actualSuggestionData.buySuggestions ?: listOf()
                noteSuggestionData = convertToNoteSuggestionList(tmpSuggestions)
            }
            type == PropertyItem.ProductType.RENT.toString() || type == PropertyCategory.RENT.value.lowercase() -> {
                val tmpSuggestions = actualSuggestionData.rentSuggestions ?: listOf()
                noteSuggestionData = convertToNoteSuggestionList(tmpSuggestions)
            }
            type == PropertyItem.ProductType.PG.toString() || type == PropertyItem.ProductType.FLATMATE.toString() || type == PropertyCategory.PG.value.lowercase() || type == PropertyCategory.FLATMATE.value.lowercase() -> {
                val tmpSuggestions = actualSuggestionData.flatmatePGSuggestions ?: listOf()
                noteSuggestionData = convertToNoteSuggestionList(tmpSuggestions)
            }
            // Commercial sale and commercial buy share the same commercialBuySuggestions list.
            type == PropertyItem.ProductType.COMMERCIAL_SALE.toString() || type == PropertyItem.ProductType.COMMERCIAL_BUY.toString() || type == PropertyCategory.COMMERCIAL_BUY.value.lowercase() || type == PropertyCategory.COMMERCIAL_SALE.value.lowercase() -> {
                val tmpSuggestions = actualSuggestionData.commercialBuySuggestions
                    ?: listOf()
                noteSuggestionData = convertToNoteSuggestionList(tmpSuggestions)
            }
            type == PropertyItem.ProductType.COMMERCIAL_RENT.toString() || type == PropertyCategory.COMMERCIAL_RENT.value.lowercase() -> {
                val tmpSuggestions = actualSuggestionData.commercialRentSuggestions
                    ?: listOf()
                noteSuggestionData = convertToNoteSuggestionList(tmpSuggestions)
            }
            type == PropertyItem.ProductType.PLOT.toString() || type == PropertyCategory.PLOT.value.lowercase() -> {
                val tmpSuggestions = actualSuggestionData.plotSuggestions ?: listOf()
                noteSuggestionData = convertToNoteSuggestionList(tmpSuggestions)
            }
        }
    }

    // ================= HELPERS =================
    private fun convertToReminderSuggestionList(list: List<String>): ArrayList<ReminderSuggestionData> {
        // Each string becomes an entry that starts enabled.
        val dataList = ArrayList<ReminderSuggestionData>()
        for (i in list.indices) {
            dataList.add(ReminderSuggestionData(list[i], true))
        }
        return dataList
    }

    private fun convertToNoteSuggestionList(list: List<String>): ArrayList<NoteSuggestionData> {
        val dataList = ArrayList<NoteSuggestionData>()
        for (i in list.indices) {
            dataList.add(NoteSuggestionData(list[i], true))
        }
        return dataList
    }

    /**
     * Splits the collaborator map into the user and everyone else, picks whose tasks to show, sets
     * the read-only state and recomputes which suggestions are already used.
     */
    private fun loadNoteState() {
        var currentCollaborator: CollaboratorData? = null
        var loggedUserCollaborator: CollaboratorData? = null

        val collaboratorMap = currentNoteInternal?.collaboratorMap
        if (collaboratorMap != null) {
            for ((id, item) in collaboratorMap) {
                // The map key is copied onto the item, because later code compares
                // CollaboratorData.id rather than map keys.
                item.id = id
                // If several entries are flagged as selected, the last one in iteration order
                // wins.
                if (item.isSelected) currentCollaborator = item
                if (id == currentUserId) {
                    loggedUserCollaborator = item
                } else {
                    collaboratorList.add(item)
                }
            }
        }

        // The user's own entry is renamed "Your Notes" and selected when no one is selected or
        // when the selection is the user.
        loggedUserCollaborator?.apply {
            name = "Your Notes"
            if (currentCollaborator == null || currentCollaborator.id == id) {
                isSelected = true
            }
        }
        loggedUserCollaborator?.let {
            // Inserted at the front so the user's own notes come first in the collaborator list.
            collaboratorList.add(0, it)
        }

        // A list holding only the user is not published, so the collaborator row stays hidden for
        // unshared notes.
        if (collaboratorList.size > 1){
            _collaborators.setValue(collaboratorList)
        }

        // Shows the selected collaborator's tasks, or the user's own tasks when no one is
        // selected.
        val selected = currentCollaborator ?: loggedUserCollaborator
        val tasks = selected?.id?.let { id -> currentNoteInternal?.tasksMap?.get(id) }
        // A collaborator with no entry in tasksMap gets an empty task list.
        currentTasks = if (tasks != null) AppUtilities.copyToArrayList(tasks) else ArrayList()

        // If no collaborator was found at all, selected is null, which never equals currentUserId,
        // so the note opens read-only.
        val userAbleToEdit = selected?.id == currentUserId
        if (!userAbleToEdit) {
            readOnly = true
            markAllTasksEditable()
            _editable.setValue(false)
        } else {
            readOnly = false
            markAllTasksEditable(false)
            _editable.setValue(true)
        }

        // All suggestions are enabled first, then each one that matches an existing task's text is
        // disabled again.
        enableAllSuggestions()
        updateAllSuggestions()
        _displayedTasks.setValue(currentTasks)
    }

    /**
     * Searches the tasks, not the suggestions: it returns the index of the first task whose text
     * equals the argument, or -1.
     */
    private fun findSuggestionIndex(tasksContent: String): Int {
        for (i in currentTasks.indices) {
            if (currentTasks[i].content.equals(tasksContent)) return i
        }
        return -1
    }

    /**
     * Returns the index in noteSuggestionData of the first suggestion whose text equals the
     * argument, or -1.
     */
    private fun findOtherSuggestionIndex(tasksContent: String): Int {
        for (i in noteSuggestionData.indices) {
            if (noteSuggestionData[i].content.equals(tasksContent)) return i
        }
        return -1
    }

    /**
     * The blank note is keyed to this property with the PROPERTY entity type. Its tasks map is empty
     * but non-null, which saveNote relies on.
     */
    private fun createNewNote() {
        val newNote = Note(
            collaboratorMap = emptyMap(),
            authorId = "",
            createdOn = 0,
            followUpReason = "",
            rating = 0,
            followUpTime = 0,
            tasksMap = emptyMap(),
            collaboratorPhoneNumbers = mutableListOf(),
            entityId = propertyId,
            entityType = "PROPERTY"

        )
        // Only the current note is replaced here; loadNoteState is not run, so the collaborator
        // and task state stay as they were.
        setCurrentNote(newNote)
        _noteCreatedFlag.setValue(true)
    }

    /**
     * Refuses to add while the last row is still blank or the list already has 10 tasks. For
     * example, with 10 tasks nothing is added, and with 3 tasks whose last is "" nothing is added
     * either.
     */
    fun addTask(content: String = "", done: Boolean = false) {
        if (currentTasks.isNotEmpty()) {
            if (currentTasks.last().content.isEmpty() || currentTasks.size == 10) return
        }
        currentTasks.add(NoteTaskData(taskId = "", content = content, done = done))
        // The new row becomes the selected row, so a later suggestion tap fills it.
        selectedPositionInternal = currentTasks.size - 1
        // The adapter already holds currentTasks, so the added row is announced at once, before
        // the list can be laid out with it.
        _taskList.setValue(currentTasks)
        _noteTasks.postValue(currentTasks)
        // Disables any suggestion whose text now matches a task, such as one just added from a
        // suggestion.
        updateAllSuggestions()
        analyticsParams?.let {
            AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_TASK_ADDED, it)
        }
    }

    fun saveNote() {
        // toMutableMap makes a new map, so other collaborators' entries are carried over and only
        // the user's key is replaced.
        val finalTasksMap = currentNoteInternal?.tasksMap?.toMutableMap()

        // While another collaborator's tasks are shown, the user's own tasks are reloaded from the
        // note so that another person's list is not saved under the user's id.
        if (readOnly) {
            val tasks = currentNoteInternal?.tasksMap!![currentUserId]
            currentTasks = if (tasks != null) AppUtilities.copyToArrayList(tasks) else ArrayList()
        }

        val reminderTime = followUpTime

        if (reminderTime > 0) {
            analyticsParams?.let {
                AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_REMINDER_SAVE, it)
            }
        }

        // Passing -1 protects no row, so every blank task is dropped; the removal happens inside
        // currentTasks itself.
        val filteredTasks = removeEmptyTasks(currentTasks, -1)

        finalTasksMap!![currentUserId] = filteredTasks
        currentNoteInternal?.tasksMap = finalTasksMap

        // Follow-up values are copied only when enabled; the rating is always written.
        if (followUpEnabled) {
            currentNoteInternal?.followUpReason = followUpReason
            currentNoteInternal?.followUpTime = followUpTime
        }
        currentNoteInternal?.rating = rating
        // Phone numbers are chosen by priority. For a new note with chips, the chips are used. If
        // the user is not the author, every collaborator except the author is used. A note with no
        // author yet counts as new. Otherwise the chips are used, and with no chips the list is
        // cleared.
        if ((!hasExistingNote || currentNoteInternal?.authorId.isNullOrEmpty()) && chips.isNotEmpty()){
            currentNoteInternal?.collaboratorPhoneNumbers = chips.map { it.phone }
        }
        else if( currentUserId != currentNoteInternal?.authorId) {
            // For example, with collaborators whose ids are the author, A and B, the saved list
            // holds the phones of A and B; chips added in this session are not used on this path.
            currentNoteInternal?.collaboratorPhoneNumbers = getPersonsPhoneNumbersExcludingAuthor(currentNoteInternal?.collaboratorMap!!, currentNoteInternal?.authorId!!)
        }
        else if(chips.isNotEmpty()) {
            currentNoteInternal?.collaboratorPhoneNumbers = chips.map { it.phone }
        }
        else{
            currentNoteInternal?.collaboratorPhoneNumbers = ArrayList()
        }


        // A separate event is sent whenever the saved note names at least one collaborator phone.
        if (currentNoteInternal?.collaboratorPhoneNumbers?.isNotEmpty() == true) {
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_ADD_NOTES,
                GoogleAnalyticsEventAction.EA_NOTES_COLLABORATOR
            )
        }

        analyticsParams?.let {
            AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_SAVED, it)
        }

        // A null or non-200 response shows "Unable to save note". A 200 response without updated
        // == true shows nothing, and a thrown error shows the connection message.
        viewModelScope.launch {
            try {
                val response: UpdateNoteResponse? = notesRepository.updateNote(currentNoteInternal!!)
                if(response != null && response.statusCode == 200 && response.responseBody?.updated == true){
                    CrashLogger.logDebug("Notes", "noteUpdated")
                } else if (response?.statusCode != 200) {
                    _message.setValue("Unable to save note")
                }
            } catch (t: Throwable) {
                _message.setValue("Please check your internet connection")
            }
        }

    }


    /**
     * Compares the id stored on each CollaboratorData, which loadNoteState fills from the map key,
     * and keeps every phone whose id differs from the author's.
     */
    private fun getPersonsPhoneNumbersExcludingAuthor(collaboratorMap: Map<String, CollaboratorData>, authorId: String): List<String> {
        val collaborators = ArrayList<String>()

        for((collaboratorId,collaboratorData) in collaboratorMap){
            if(collaboratorData.id != authorId){
                collaborators.add(collaboratorData.phone)
            }
        }
        return collaborators
    }

    /**
     * Runs its body only once: after propertyType is stored, later calls change nothing, even for
     * a different note.
     */
    private fun initAnalyticsParams(note: Note?) {
        if (!analyticsParams.containsKey("propertyType")) {
            analyticsParams.put("propertyType", propertyType)
            analyticsParams.put("propertyId", propertyId)
            note?.noteId?.let { analyticsParams.put("noteId", it) }
        }
    }

    // Re-enables the suggestion at otherSuggestionIndex, or disables enabled suggestions matching suggestionContent
    private fun updateSuggestionStates(suggestionContent: String = "", otherSuggestionIndex: Int = -1) {
        // Two modes. A valid index re-enables that one suggestion. Otherwise each enabled
        // suggestion whose text equals suggestionContent is disabled; this loop never re-enables
        // anything.
        if (otherSuggestionIndex != -1) {
            noteSuggestionData[otherSuggestionIndex].enabled = true
        } else {
            for (i in noteSuggestionData.indices) {
                if (noteSuggestionData[i].enabled) {
                    noteSuggestionData[i].enabled = !noteSuggestionData[i].content.equals(suggestionContent)
                }
            }
        }
        // Observers get no update while the task list is empty.
        if (currentTasks.isNotEmpty()) {
            _noteSuggestions.setValue(noteSuggestionData)
        }
    }

    /**
     * Leaves only the matching reason disabled. Passing "" re-enables every reason with text, as
     * REMINDER_NOTE_SUGGESTION_REMOVED does.
     */
    fun updateReminderSuggestionStates(content: String) {
        for (i in reminderSuggestionData.indices) {
            reminderSuggestionData[i].enabled = !reminderSuggestionData[i].content.equals(content)
        }
        _reminderSuggestions.setValue(reminderSuggestionData)
    }

    /**
     * Each task's text disables the matching suggestion. Every call may publish noteSuggestions,
     * once per task.
     */
    private fun updateAllSuggestions(){
        for(i in currentTasks.indices){
            updateSuggestionStates(currentTasks[i].content)
        }
    }

    /**
     * Always publishes, even with no tasks, unlike updateSuggestionStates.
     */
    private fun enableAllSuggestions() {
        for (i in noteSuggestionData.indices) {
            noteSuggestionData[i].enabled = true
        }
        _noteSuggestions.setValue(noteSuggestionData)
    }


    /**
     * Blank tasks are gathered first and removed together, so indices do not shift during the
     * scan; the row at selectedPosition is kept even if blank.
     */
    private fun removeEmptyTasks(
        tasks: ArrayList<NoteTaskData>,
        selectedPosition: Int
    ): ArrayList<NoteTaskData> {
        val removeItemList: MutableSet<NoteTaskData> = HashSet()
        for (i in tasks.indices) {
            if (tasks[i].content.isEmpty() && i != selectedPosition) {
                removeItemList.add(tasks[i])
            }
        }
        if (removeItemList.isNotEmpty()) {
            tasks.removeAll(removeItemList)
        }
        return tasks
    }


    /**
     * True when the input appears anywhere inside the user's stored mobile. For example, "98765"
     * matches "+9198765", because only a substring match is needed.
     */
    private fun isOwnPhone(returnPhone: String): Boolean {
        val userPhone: String = AppPreferences.getUserMobile()
        return userPhone.contains(returnPhone)
    }

    /**
     * Matching is by substring after stripping spaces and '+' from stored chips and the input. For example, a
     * stored "+91 98765" becomes "9198765", so a new "98765" counts as added.
     */
    private fun isPhoneAdded(returnPhone: String): Boolean {
        val input = returnPhone.replace(" ", "").replace("+", "")
        val numbers = mutableListOf<String>()
        for (chip in chips) {
            val number = chip.phone
                .replace(" ", "")
                .replace("+", "")
            numbers.add(number)
        }
        for (number in numbers) {
            if (number.contains(input)) return true
        }
        return false
    }

    /**
     * Clears the selection flag on every collaborator, so that exactly one can be set afterwards.
     */
    private fun clearCollaboratorSelected(){
        var i=0
        val size = collaboratorList.size
        while (i < size) {
            collaboratorList[i].isSelected = false
            i++
        }
    }

    /**
     * Handles task, suggestion, collaborator and reminder actions from the notes UI.
     */
    override fun onUiAction(position: Int, uiAction: NoteEvent, viewData: LayoutProvider) {
        // Each branch handles one NoteEvent; the viewData cast in each branch must match the event
        // type, or it throws ClassCastException.
        when (uiAction) {
            NoteEvent.NOTE_SELECTED -> {
                analyticsParams?.let {
                    AppUtilities2.getInstance().trackEventWithParams(
                        analyticsCategory,
                        GoogleAnalyticsEventAction.EA_NOTES_ENTERING_DETAILS,
                        it
                    )
                }

                // A position of -1 means the last task is selected.
                if (position == -1 ) {
                    selectedPositionInternal = currentTasks.size - 1
                } else {
                    selectedPositionInternal = position
                }
                // The selected task's text disables its matching suggestion.
                updateSuggestionStates(suggestionContent = currentTasks[selectedPositionInternal].content)
                return
            }

            NoteEvent.COLLABORATOR_SELECTED -> {
                clearCollaboratorSelected()
                val collaborator = viewData as CollaboratorData

                // The position from the UI indexes collaboratorList directly, so the displayed
                // order must match this list's order.
                collaboratorList[position].isSelected = true
                _collaborators.setValue(collaboratorList)

                // Each switch reloads that collaborator's tasks from the saved note, so unsaved
                // edits to the previous list are not kept.
                val tasks = currentNoteInternal?.tasksMap?.get(collaborator.id)
                currentTasks = if (tasks != null) {
                    AppUtilities.copyToArrayList(tasks)
                } else {
                    ArrayList()
                }

                // Only the user's own list can be edited; anyone else's is shown read-only.
                val userAbleToEdit = collaborator.id == currentUserId

                if (!userAbleToEdit) {
                    analyticsParams?.let {
                        AppUtilities2.getInstance().trackEventWithParams(
                            analyticsCategory,
                            GoogleAnalyticsEventAction.EA_NOTES_COLLABORATOR_NAME,
                            it
                        )
                    }
                    markAllTasksEditable()
                    readOnly = true
                    _editable.setValue(false)
                } else {
                    analyticsParams?.let {
                        AppUtilities2.getInstance().trackEventWithParams(
                            analyticsCategory,
                            GoogleAnalyticsEventAction.EA_NOTES_OWN_NAME,
                            it
                        )
                    }
                    markAllTasksEditable(false)
                    readOnly = false
                    _editable.setValue(true)
                }
                // Suggestion flags are rebuilt for the newly shown tasks, in the same way as in
                // loadNoteState.
                enableAllSuggestions()
                updateAllSuggestions()
                _displayedTasks.setValue(currentTasks)
            }
            NoteEvent.NOTE_UPDATED -> {
                // Out-of-range positions are ignored, because the UI may send events for rows that
                // have already been removed.
                if (position < 0 || position >= currentTasks.size) return
                val noteData = viewData as NoteTaskData

                // Handle check toggle
                if (noteData.done) {
                    analyticsParams?.let {
                        AppUtilities2.getInstance().trackEventWithParams(
                            analyticsCategory,
                            GoogleAnalyticsEventAction.EA_NOTES_TASK_COMPLETE,
                            it
                        )
                    }
                }

                // Re-enable the old suggestion if content changed
                if (!currentTasks[position].content.equals(noteData.content)) {
                    // Re-enables the suggestion that matched the old text before the text is
                    // overwritten, so that suggestion can be picked again.
                    val otherSuggestionIndex = findOtherSuggestionIndex(currentTasks[position].content)
                    if (otherSuggestionIndex != -1) {
                        updateSuggestionStates(otherSuggestionIndex = otherSuggestionIndex)
                    }
                }

                // Update internal state
                currentTasks[position].content = noteData.content
                currentTasks[position].done = noteData.done

                // In read-only mode suggestions are not disabled for edits to another person's
                // tasks.
                if (!readOnly) {
                    updateSuggestionStates(suggestionContent = noteData.content)
                }

                return
            }

            NoteEvent.NOTE_SUGGESTION_REMOVED -> {
                analyticsParams?.let { AppUtilities2.getInstance().trackEventWithParams(
                    analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_REMOVE_SUGGESTION,
                    it) }
                _suggestionRemoved.setValue(true)
                val suggestionItem = viewData as NoteSuggestionData

                // Removes the task holding the suggestion's text, if one exists, so the task list
                // and suggestion chips stay in step.
                val index = findSuggestionIndex(suggestionItem.content)
                if(index != -1){
                    currentTasks.removeAt(index)
                    _displayedTasks.setValue(currentTasks)
                }

                // When position is not -1, the re-enable mode runs and suggestionContent is not
                // used.
                updateSuggestionStates(suggestionContent = suggestionItem.content, otherSuggestionIndex = position)
                return
            }

            NoteEvent.NOTE_REMOVED -> {
                // The range check keeps removeAt from throwing on a stale position.
                if (position < 0 || position >= currentTasks.size) return
                currentTasks.removeAt(position)
                _displayedTasks.setValue(currentTasks)
                analyticsParams?.let {
                    AppUtilities2.getInstance().trackEventWithParams(analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_CLOSE,
                        it)
                }
            }

            NoteEvent.NOTE_SUGGESTION -> {
                // Ignores taps on suggestions that are already disabled, or when no row is
                // selected.
                if (selectedPositionInternal == -1 || !noteSuggestionData[position].enabled) return

                analyticsParams?.let { AppUtilities2.getInstance().trackEventWithParams(
                    analyticsCategory, GoogleAnalyticsEventAction.EA_NOTES_SELECT_SUGGESTION,
                    it) }

                val suggestionItem = viewData as NoteSuggestionData

                noteSuggestionData[position].enabled =
                    suggestionItem.enabled

                if (currentTasks.isNotEmpty()) {
                    // Appends a new task when the last row has text and there are fewer than 10
                    // tasks. Otherwise the selected row's text is replaced. For example, with 10
                    // filled tasks and row 2 selected, row 2 takes the suggestion's text and its
                    // old suggestion is re-enabled.
                    if (currentTasks[currentTasks.size - 1].content.length > 0 && currentTasks.size < 10) {
                        addTask(suggestionItem.content, false)
                    } else {
                        val listSize = currentTasks.size
                        val selectedPos: Int = selectedPositionInternal

                        val otherSuggestionIndex: Int =
                            if (selectedPos >= 0 && selectedPos < listSize) {
                                findOtherSuggestionIndex(currentTasks[selectedPos].content)
                            } else {
                                -1 // signal "invalid index"
                            }

                        if (otherSuggestionIndex != -1) {
                            updateSuggestionStates(otherSuggestionIndex = otherSuggestionIndex)
                        }
                        if (selectedPos >= 0 && selectedPos < listSize) {
                            currentTasks[selectedPos].content = suggestionItem.content
                        }
                    }
                } else {
                    addTask(suggestionItem.content, false)
                }
                // Published in every case, because the overwrite path changes a row without
                // calling addTask.
                _taskList.setValue(currentTasks)
                _selectedPosition.setValue(selectedPositionInternal)
                // The chosen suggestion is disabled last, after the task that now holds its text
                // exists.
                updateSuggestionStates(suggestionContent = suggestionItem.content)
                return
            }

            // Adds a blank row, subject to the limits in addTask.
            NoteEvent.NOTE_COMPLETED -> {
                // Handle "enter/add note" action
                addTask()
                return
            }
            NoteEvent.REMINDER_NOTE_SUGGESTION -> {
                analyticsParams?.let {
                    AppUtilities2.getInstance().trackEventWithParams(
                        analyticsCategory,
                        GoogleAnalyticsEventAction.EA_NOTES_REMINDER_REASON_OPTION,
                        it
                    )
                }
                val selectedSuggestionItem = viewData as ReminderSuggestionData
                // The tapped reason becomes the reminder text; every other reason is then
                // re-enabled.
                reminderSuggestionData[position].enabled = selectedSuggestionItem.enabled
                _reminderText.setValue(selectedSuggestionItem.content)
                updateReminderSuggestionStates(content = selectedSuggestionItem.content)
                return
            }

            NoteEvent.REMINDER_NOTE_SUGGESTION_REMOVED -> {
                // Clears the reminder text, and passing "" re-enables every reason.
                _reminderText.setValue("")
                updateReminderSuggestionStates(content = "")
                return
            }
            else -> return
        }
    }

    override fun onUiActionWithState(
        position: Int,
        uiAction: NoteEvent,
        viewData: LayoutProvider,
        bundle: Bundle?
    ) {
        TODO("Not yet implemented")
    }

    // ============== GETTERS =================

    fun getCurrentNote(): Note? = currentNoteInternal

    fun getNoteId(): String = noteId
    fun getPropertyId(): String = propertyId
    fun getRemindText(): LiveData<String> = _reminderText
    fun getCurrentUserId(): String = currentUserId
    fun hasChips(): Boolean = chips.isNotEmpty()
    fun getPropertyTitle(): String = propertyTitle
    fun getPropertyThumbnail(): String = propertyThumbnail
    /**
     * These return the internal lists themselves, so a caller that changes them changes this
     * ViewModel's state.
     */
    fun getCollaboratorList(): ArrayList<CollaboratorData> = collaboratorList
    fun getCurrentTasks(): ArrayList<NoteTaskData> = currentTasks
    fun getChips(): ArrayList<ChipData> = chips
    fun getReminderSuggestions(): LiveData<List<ReminderSuggestionData>> = _reminderSuggestions
    fun getDisplayedTasks(): LiveData<List<NoteTaskData>> = _displayedTasks
    fun getTaskList(): LiveData<List<NoteTaskData>> = _taskList
    fun getSelectedPosition(): LiveData<Int> = _selectedPosition
    fun getTaskCount(): LiveData<Int> = _taskCount
    fun isReadOnly(): Boolean = readOnly
    fun isReminderSet(): Boolean = reminderSet
    fun getNoteTasks(): LiveData<List<NoteTaskData>> = _noteTasks

    // ============== SETTERS =================

    fun setCurrentNote(note: Note?) {
        // Only replaces the reference; loadNote reuses this note when hasNotes was true.
        currentNoteInternal = note
    }

    /**
     * Stored until saveNote, which always writes it to the note.
     */
    fun setRating(rating: Int) {
        this.rating = rating
    }

    /**
     * Written to the note only when follow-up is enabled at save time.
     */
    fun setFollowUpTime(time: Long) {
        this.followUpTime = time
    }

    fun setFollowUpReason(reason: String) {
        this.followUpReason = reason
    }

    /**
     * Controls whether saveNote copies the follow-up time and reason into the note.
     */
    fun setFollowUpEnabled(enabled: Boolean) {
        this.followUpEnabled = enabled
    }
    /**
     * Only read back through isReminderSet; saveNote does not use it.
     */
    fun setReminderSet (enabled:Boolean){
        reminderSet = enabled
    }

}
