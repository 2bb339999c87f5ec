/*
 * Fills one note row in a listing: a property header (image, title, price or maintenance), the
 * note's follow-up and creation dates, a reminder summary, a rating row, and a list of
 * collaborators with the tasks of whichever collaborator is selected. bind() creates two child
 * adapters that share one event handler, fills the header, then calls bindFollowUp,
 * bindReminderText and bindCollaboratorsAndTasks in that order. bindReminderText reads text that
 * bindFollowUp has just written, so that order matters. The collaborators and tasks lists live on
 * the holder and are replaced or changed by both the bind step and the handler; task edits are
 * passed to the outer listener as NOTE_TASK_STATUS_CHANGED.
 */
package listing.viewholders

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.StyleSpan
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding
import app.binding.BindingListAdapter
import app.binding.BindingViewHolder
import delegates.CollaboratorItemDelegate
import delegates.TaskItemDelegate
import app.listing.handlers.NoteActionListener
import app.listing.handlers.NoteEvent
import app.listing.handlers.ViewEvent
import app.model.PropertyCategory
import app.net.safecall.LayoutProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selrezo.app.R
import com.selrezo.app.addnotes.data.model.Note
import app.databinding.ViewNotesItemBinding
import com.selrezo.app.features.listingPage.models.CollaboratorData
import com.selrezo.app.features.listingPage.models.NoteData
import com.selrezo.app.features.listingPage.models.NoteTaskData
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.PriceFormatter
import dates.DateHelper.isSameDay
import java.util.Date
import java.util.Locale

/**
 * Every method casts binding to ViewNotesItemBinding, so only that binding type can be passed in.
 */
class NoteViewHolder(
    binding: ViewDataBinding,
    private val uiAction: NoteActionListener<ViewEvent>
) : BindingViewHolder<NoteData, ViewEvent>(binding, uiAction) {

    /**
     * Read once when the holder is built; it is compared with collaborator keys to find the
     * current user's entry and to decide whether owner controls are shown.
     */
    val userId: String = AppPreferences.getUserId()

    /**
     * Both adapters are rebuilt on every bind() before bindCollaboratorsAndTasks uses them, so
     * nothing may touch them before the first bind.
     */
    private lateinit var noteTaskAdapter: BindingListAdapter<NoteTaskData, NoteEvent>
    private lateinit var collaboratorAdapter: BindingListAdapter<CollaboratorData, NoteEvent>

    /**
     * Rebuilt on each bind; the handler indexes it by adapter position, so its order has to match
     * what the collaborator adapter shows.
     */
    var collaborators: ArrayList<CollaboratorData> = ArrayList()
    var tasks: ArrayList<NoteTaskData> = ArrayList()

    /**
     * Maps 1 to "1 | Backup" and 2 to "2 | Noteworthy"; any other value, 0 or 5 included, gives "3
     * | Most liked". The caller splits the result on "|".
     */
    private fun ratingLabel(rating: Float): String {
        return if (rating == 1f) {
            "1 | Backup"
        } else if (rating == 2f) {
            "2 | Noteworthy"
        } else {
            "3 | Most liked"
        }
    }

    /**
     * Reports the whole note to the outer listener, using the base holder's count as the position.
     */
    private fun onNoteClicked(viewData: NoteData) {
        actionListener.onUiAction(
            position = count,
            uiAction = ViewEvent.NOTE_CLICKED,
            viewData = viewData
        )

    }

    /**
     * Reads the due time when it is in the future; otherwise it uses the current time passed
     * through AppUtilities.roundUpToHalfHour. The result feeds the date picker and the follow-up
     * text.
     */
    private fun bindFollowUp(note: Note) {
        val binding = binding as ViewNotesItemBinding

        binding.noteDetail.ratingBar.rating = note.rating.toFloat()
        binding.noteDetail.addReminderText.setText(note.followUpReason)
        val defaultDate = Date()

        if (note.followUpTime > System.currentTimeMillis())
            defaultDate.time = note.followUpTime
        else {
            val rounded = AppUtilities.roundUpToHalfHour(defaultDate)
            defaultDate.time = rounded.time
        }


        binding.noteDetail.datePicker.setDefaultDate(defaultDate)
        var text =
            DateFormat.format("EEE d MMM',' h:mm a", defaultDate).toString()
        // For a same-day date such as "Tue 5 Mar, 3:30 PM", the part after the first comma (" 3:30
        // PM") is kept, which gives "Today, " followed by " 3:30 PM".
        text = if (isSameDay(defaultDate, Date())) {
            "Today, " + text.split(",")[1]
        } else text
        binding.noteDetail.followUpDateText.text = "$text"

        // A missing creation time falls back to now, so such notes show "Today".
        val createdOn = note.createdOn ?: Date().time
        var createdText =
            DateFormat.format("EEEE',' d MMMM", createdOn)
        val createDate = Date()
        createDate.time = createdOn
        if (isSameDay(createDate, Date())) {
            createdText = "Today"
        } else if (AppUtilities.isYesterday(createDate)) {
            createdText = "Yesterday"

        }


        binding.rentView.text = createdText

    }

    /**
     * Builds the reminder summary from the follow-up text and reason text that bindFollowUp set.
     * It also hides the keyboard and the save button, which puts the reminder section back in its
     * read-only state.
     */
    private fun bindReminderText(note: Note) {
        val binding = binding as ViewNotesItemBinding
        val lp = binding.noteDetail.reminderSection.layoutParams as ConstraintLayout.LayoutParams
        AppUtilities.hideKeyboard(binding.iconView.context, binding.noteDetail.addReminderText)
        binding.noteDetail.reminderSaveButton.visibility = View.INVISIBLE
        binding.noteDetail.reminderDivider.visibility = View.GONE
        val reminderReason = binding.noteDetail.addReminderText.text
        var text: String =
            if (reminderReason.isEmpty()) "Reminder set at " + binding.noteDetail.followUpDateText.text + "." else
                "Reminder set at " + binding.noteDetail.followUpDateText.text + " for " + binding.noteDetail.addReminderText.text + "."

        // Bold the date and, when present, the reminder reason
        val str = SpannableString(text)
        // The bold ranges come from index lookups. In "Reminder set at X.", "at " starts at index
        // 13, so bold runs from 15 up to the first "."; with a reason it runs from there up to "
        // for", and a second span covers the reason up to the first ".".
        if (reminderReason.isNotEmpty()) {
            str.setSpan(
                StyleSpan(Typeface.BOLD),
                text.indexOf("at ") + 2,
                text.indexOf(" for"),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            str.setSpan(
                StyleSpan(Typeface.BOLD),
                text.indexOf("for ") + 3,
                text.indexOf("."),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            str.setSpan(
                StyleSpan(Typeface.BOLD),
                text.indexOf("at ") + 2,
                text.indexOf("."),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.noteDetail.reminderSummary.text = str

        // A follow-up time of 0 means no reminder has been set, so the placeholder text is shown
        // in place of the summary.
        if (note.followUpTime == 0L){
            binding.noteDetail.reminderSummary.visibility = View.GONE
            binding.noteDetail.noReminderText.visibility = View.VISIBLE
        }else {
            binding.noteDetail.noReminderText.visibility = View.GONE
            binding.noteDetail.reminderSummary.visibility = View.VISIBLE
        }

        // Anchor the reminder section to whichever reminder text is visible
        if (binding.noteDetail.reminderSummary.visibility == View.VISIBLE) {
            lp.topToBottom = R.id.tv_reminderSummary
        } else {
            lp.topToBottom = R.id.tv_followUpDateText
        }
        binding.noteDetail.reminderSection.layoutParams = lp
        binding.noteDetail.reminderSection.requestLayout()

        // For rating 2 the label splits into "2 " and " Noteworthy", which gives the title "2 "
        // and the subtitle "|  Noteworthy".
        if (note.rating != 0) {
            binding.noteDetail.ratingRow.visibility = View.VISIBLE
            val remainder = ratingLabel(note.rating.toFloat()).split("|")
            binding.noteDetail.ratingTitle.text = remainder[0]
            binding.noteDetail.ratingTitle.visibility = View.VISIBLE
            binding.noteDetail.ratingSubtitle.text = "| " + remainder[1]
            binding.noteDetail.ratingRow.visibility = View.VISIBLE
        }
        // These resets run for every rating; the block below then undoes them for an unrated note
        // and shows the add-rating button.
        binding.noteDetail.ratingHint.visibility = View.GONE
        binding.noteDetail.ratingSubtitle.visibility = View.VISIBLE
        binding.noteDetail.ratingSeparator.visibility = View.VISIBLE
        binding.noteDetail.addRatingButton.visibility = View.GONE
        binding.noteDetail.ratingDivider.visibility = View.GONE
        binding.noteDetail.ratingBar.visibility = View.GONE
        binding.noteDetail.tasksHeader.visibility = View.GONE

        if (note.rating == 0) {
            binding.noteDetail.ratingRow.visibility = View.GONE
            binding.noteDetail.ratingSubtitle.visibility = View.GONE
            binding.noteDetail.ratingTitle.visibility = View.GONE
            binding.noteDetail.addRatingButton.visibility = View.VISIBLE
            binding.noteDetail.ratingSeparator.visibility = View.GONE

        }

        // The collaborator list gets the extra top margin only when the note has more than one
        // collaborator entry.
        if ((note.collaboratorMap?.size ?: 0) > 1) updateListTopMargin()
        else updateListTopMargin(false)
    }

    /**
     * Sets the collaborator list's top margin to MARGIN_TOP_DP converted to pixels, or to 0, and
     * then asks for a new layout.
     */
    private fun updateListTopMargin(add: Boolean = true) {
        val binding = binding as ViewNotesItemBinding

        val pl = binding.noteDetail.collaboratorList.layoutParams as ConstraintLayout.LayoutParams
        if (add) pl.topMargin =
            AppUtilities2.getInstance().dpToPx(MARGIN_TOP_DP) else pl.topMargin = 0
        binding.noteDetail.collaboratorList.layoutParams = pl
        binding.noteDetail.collaboratorList.requestLayout()
    }

    /**
     * Called only with the default value in this holder, so every task shown here is marked not
     * editable.
     */
    private fun setTasksEditable(disable: Boolean = true) {
        for (index in 0 until tasks.size) {
            tasks[index].editable = !disable
        }
    }

    private fun deselectCollaborators() {
        for (index in 0 until collaborators.size) {
            collaborators[index].isSelected = false
        }
    }

    /**
     * Places the current user's entry first, renamed "Your Notes", followed by the other entries
     * in map order. If the map contains several selected entries, the last one wins. The author is
     * selected only when no entry is selected or the author is the one selected.
     */
    private fun bindCollaboratorsAndTasks(note: Note) {
        collaborators.clear()
        tasks.clear()
        val binding = binding as ViewNotesItemBinding
        binding.noteDetail.collaboratorList.adapter = collaboratorAdapter
        binding.noteDetail.taskList.adapter = noteTaskAdapter
        var authorData: CollaboratorData? = null
        var selected: CollaboratorData? = null
        val collaboratorMap = note.collaboratorMap
        if (collaboratorMap != null)
            for ((key, data) in collaboratorMap) {
                // Writes each map key into its entry's id, which changes the note's own
                // collaborator objects.
                data.also { collaboratorData ->
                    collaboratorData.id = key
                    if (collaboratorData.isSelected) selected = data
                    if (key == userId) authorData = data
                    else collaborators.add(collaboratorData)
                }
            }
        // The current user's own notes always come first
        authorData?.also {
            it.name = "Your Notes"
            if (selected == null || selected?.id == it.id) it.isSelected = true
            collaborators.add(0, it)
        }
        // The list is submitted only when there are two or more entries; with zero or one, the
        // freshly built adapter stays empty.
        if (collaborators.size > 1) collaboratorAdapter.submitList(collaborators)
        val collaByDefault = selected ?: authorData
        // Owner controls stay enabled when no collaborator could be resolved or when the chosen
        // one is the current user; otherwise the action button is dimmed to half alpha and cannot
        // be clicked.
        val isOwnerView = collaByDefault == null || collaByDefault.id == userId
        binding.noteDetail.ownerControls.visibility = if (isOwnerView) View.VISIBLE else View.GONE
        binding.noteDetail.actionButton.isClickable = isOwnerView
        binding.noteDetail.actionButton.alpha = if (isOwnerView) 1f else 0.5f
        // Shows a copy of the chosen collaborator's tasks, so later edits to the list do not write
        // back into note.tasksMap; no entry gives an empty list.
        tasks =
            if (!note.tasksMap.isNullOrEmpty()
                && note.tasksMap!![collaByDefault?.id] != null
            ) {
                AppUtilities.copyToArrayList(note.tasksMap!![collaByDefault?.id]!!)
            } else ArrayList()
        setTasksEditable()
        noteTaskAdapter.submitList(tasks)
    }

    /**
     * Throws if viewData.note is null. The handler captures this note and noteData, and the
     * adapters are rebuilt here so that their events refer to the item currently bound.
     */
    override fun bind(viewData: NoteData) {
        super.bind(viewData)

        val note = viewData.note!!
        val binding = binding as ViewNotesItemBinding
        val entityInfo = note.entityInfo
        val noteData = viewData

        val handler = object : NoteActionListener<NoteEvent> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onUiActionWithState(
                position: Int,
                uiAction: NoteEvent,
                viewData: LayoutProvider,
                viewState: Bundle?
            ) {
                when (uiAction) {
                    // Clears every selection flag and marks the tapped position. The same list
                    // object, now changed, is submitted again, and notifyDataSetChanged makes the
                    // rows rebind.
                    NoteEvent.COLLABORATOR_SELECTED -> {
                        deselectCollaborators()
                        val data = viewData as CollaboratorData
                        collaborators[position].isSelected = true
                        collaboratorAdapter.submitList(collaborators)
                        collaboratorAdapter.notifyDataSetChanged()
                        // Swaps in the tapped collaborator's tasks and applies the same owner rule
                        // as bindCollaboratorsAndTasks.
                        if (!note.tasksMap.isNullOrEmpty() && note.tasksMap!![data.id] != null) {
                            tasks = AppUtilities
                                .copyToArrayList(note.tasksMap!![data.id] ?: listOf())
                        } else tasks = ArrayList()

                        // Only the owner's own notes can be edited
                        if (data.id != userId) {
                            (binding as ViewNotesItemBinding).noteDetail.ownerControls.visibility =
                                View.GONE
                            (binding as ViewNotesItemBinding).noteDetail.actionButton.isClickable = false
                            (binding as ViewNotesItemBinding).noteDetail.actionButton.alpha = 0.5f
                        } else {
                            (binding as ViewNotesItemBinding).noteDetail.ownerControls.visibility =
                                View.VISIBLE
                            (binding as ViewNotesItemBinding).noteDetail.actionButton.isClickable = true
                            (binding as ViewNotesItemBinding).noteDetail.actionButton.alpha = 1f
                        }
                        AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_NB_NOTES,
                            GoogleAnalyticsEventAction.EA_NOTES_COLLABORATOR_NAME_LIST
                        )

                        setTasksEditable()
                        noteTaskAdapter.submitList(tasks)
                    }
                    // Ignores positions outside the current tasks list, which can happen when
                    // tasks were swapped after the event was raised. It copies the new content and
                    // done state into the local copy, then reports the row to the outer listener.
                    NoteEvent.NOTE_UPDATED -> {
                        if (position < 0 || position >= tasks.size) {
                            return
                        }
                        val data = viewData as NoteTaskData

                        // An analytics event is sent only when the task has been marked done.
                        if (data.done) {
                            AppUtilities2.getInstance().trackEvent(
                                GoogleAnalyticsEventCategory.EC_NB_NOTES,
                                GoogleAnalyticsEventAction.EA_NOTES_TASK_COMPLETE_LIST
                            )
                        }
                        tasks[position].content = data.content
                        tasks[position].done = data.done
                        actionListener.onUiAction(
                            position = count,
                            uiAction = ViewEvent.NOTE_TASK_STATUS_CHANGED,
                            viewData = data
                        )
                    }
                    NoteEvent.NOTE_CLICKED -> onNoteClicked(noteData)
                    else -> {}
                }
            }
        }

        collaboratorAdapter = BindingListAdapter(CollaboratorItemDelegate(), handler)
        noteTaskAdapter = BindingListAdapter(TaskItemDelegate(), handler)

        // Loads the property image cropped to a circle; if loading fails, it shows a type-based
        // icon, with RENT assumed when no type is given.
        Glide.with(binding.iconView.context)
            .load(entityInfo?.imageUrl)
            .error(
                AppUtilities
                    .getPropertyIconResId(entityInfo?.propertyType ?: PropertyCategory.RENT.toString())
            )
            .apply(RequestOptions.circleCropTransform())
            .into(binding.iconView)
        // priceView shows the entity title, and titleView shows the maintenance amount.
        binding.priceView.text = entityInfo?.title ?: ""
        // The resource string acts as a prefix only if formatting fails below; a successful format
        // replaces it.
        var rent =
            binding.iconView.context.resources.getString(R.string.fragment_listing_properties_rv_price_container_amount)
        if (entityInfo?.maintenance != null) {
            binding.titleView.visibility = View.VISIBLE
            binding.groupContent.visibility = View.GONE
            // Commas are removed before formatting, and ".00" and spaces are removed after, so a
            // whole amount shows without decimals. On any exception the raw value is appended to
            // the resource prefix.
            val maintenanceText = try {
                val s = PriceFormatter.formatStringAmount(
                    entityInfo.maintenance!!.replace(",", ""),
                    true
                )
                s.replace(".00", "").replace(" ", "")
            } catch (e: Exception) {
                rent + entityInfo.maintenance
            }


            binding.titleView.text = "+$maintenanceText"
        } else {
            // With no maintenance, the price group is shown only for rent or commercial-rent
            // types, compared case-insensitively.
            if (listOf(
                    PropertyItem.ProductType.COMMERCIAL_RENT.toString().lowercase(Locale.ROOT),
                    PropertyCategory.RENT.toString().lowercase(Locale.ROOT)
                ).contains(entityInfo?.propertyType?.lowercase(Locale.ROOT))
            ) {
                binding.groupContent.visibility = View.VISIBLE
                binding.titleView.visibility = View.GONE

            } else {
                binding.groupContent.visibility = View.GONE
                binding.titleView.visibility = View.GONE
            }
        }

        // Uses the same formatting and fallback as maintenance; the resulting rent is shown below
        // unless the entity is for lease.
        try {
            val s = PriceFormatter.formatStringAmount(
                entityInfo?.price?.replace(",", ""), true
            )
            rent = s.replace(".00", "").replace(" ", "")
        } catch (e: Exception) {
            rent += entityInfo?.price
        }
        // The action button, the detail area and the whole row all report the same note click.
        binding.noteDetail.actionButton.setOnClickListener {
            onNoteClicked(viewData)
        }
        binding.noteDetail.root.setOnClickListener {
            onNoteClicked(viewData)
        }
        binding.root.setOnClickListener {
            onNoteClicked(viewData)
        }

        if (entityInfo?.forLease == true) binding.subtitleView.text =
            binding.root.context.getString(R.string.property_listings_for_lease)
        else binding.subtitleView.text = rent
        // bindReminderText must run after bindFollowUp, because it reads the follow-up and reason
        // text that bindFollowUp writes.
        bindFollowUp(note)
        bindReminderText(note)
        bindCollaboratorsAndTasks(note)
    }

    companion object {
        /**
         * Top margin in dp applied to the collaborator list when a note has more than one
         * collaborator.
         */
        private const val MARGIN_TOP_DP = 16
    }
}
