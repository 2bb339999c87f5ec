/*
 * Hosts a bottom-sheet editor for a note on a property listing. In it the user sets a priority
 * rating, a follow-up reminder with a date and a reason, a task list with suggestions, and
 * phone-number collaborators shown as chips. The fragment is a view layer over AddNotesViewModel:
 * onViewCreated hands the note to the view model, observes its LiveData to fill lists and labels,
 * and forwards clicks and text changes back to it. Three panels (rating, reminder, share) each
 * have an editing state and a collapsed summary; switchView collapses all of them through
 * hideAllPanels and then opens one. The save button persists the note, notifies the NoteListener
 * and dismisses; dismissing without a save reports a null note instead.
 */
package app.notes

import app.binding.BindingListAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateFormat
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.chip.Chip
import com.hbb20.CountryCodePicker
import com.selrezo.app.R
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.addnotes.AddNotesViewModel
import com.selrezo.app.addnotes.data.model.Note
import com.selrezo.app.features.listingPage.models.CollaboratorData
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.setOnTextChangedListener
import app.databinding.PropertyFormBinding
import dates.DateHelper
import delegates.CollaboratorItemDelegate
import delegates.ReminderItemDelegate
import delegates.SuggestionItemDelegate
import delegates.TaskItemDelegate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Date

class NoteEditorSheet : NoteSheetBase() {
    /**
     * Scoped to this fragment through viewModels(), so each new sheet instance gets its own
     * view-model state.
     */
    val viewModel: AddNotesViewModel by viewModels()

    /**
     * Receives onNoteSaved with the current note after a save, or null when the sheet is dismissed
     * while no reminder is marked set. It may stay null, so every call goes through a safe call.
     */
    private var saveListener: NoteListener? = null
    /**
     * Assigned in onCreateView; every listener and helper below reads it, so none of them may run
     * before the view is inflated.
     */
    lateinit var binding: PropertyFormBinding
    /**
     * Set only by newInstanceWithNote. It is passed to the view model in onViewCreated and also
     * gates the property-detail click, which does nothing while this field is null.
     */
    private var note: Note? = null
    /**
     * Captured in onCreateDialog so the sheet's behavior state can be changed later, from the
     * focus listener and from scrollToBottomDelayed.
     */
    private lateinit var bottomSheetDialog: BottomSheetDialog
    /**
     * Pixel sizes converted from 16, 8 and 4 dp once per instance. largePadding serves as the
     * collaborator list's top margin and the expanded bottom padding, mediumPadding as the
     * collapsed bottom padding, and smallPadding as the chip group's top margin.
     */
    private val largePadding = AppUtilities2.getInstance().dpToPx(16)
    private val mediumPadding = AppUtilities2.getInstance().dpToPx(8)
    private val smallPadding = AppUtilities2.getInstance().dpToPx(4)

    /* ---------------------------------------------------------- */
    /*  Adapters → 4 tiny delegates                               */
    /* ---------------------------------------------------------- */
    private val taskAdapter by lazy { BindingListAdapter(TaskItemDelegate(), viewModel) }
    /**
     * Each adapter pairs an item delegate with the view model so row actions can call back into
     * it; lazy creation defers building them until onViewCreated assigns them.
     */
    private val suggestionAdapter by lazy { BindingListAdapter(SuggestionItemDelegate(), viewModel) }
    private val reminderAdapter by lazy { BindingListAdapter(ReminderItemDelegate(), viewModel) }
    private val collaboratorAdapter by lazy { BindingListAdapter(CollaboratorItemDelegate(), viewModel) }

    /**
     * Can be called at any time before the sheet is saved or dismissed; passing null silences both
     * the save callback and the dismiss callback.
     */
    fun setSaveListener(listener: NoteListener?) {
        saveListener = listener
    }


    /* ---------------------------------------------------------- */
    /*  Lifecycle                                                 */
    /* ---------------------------------------------------------- */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Logs the open event once per fragment creation.
        AppUtilities2.getInstance().trackEvent(
            GoogleAnalyticsEventCategory.EC_ADD_NOTES,
            GoogleAnalyticsEventAction.EA_NOTES_BUTTON_CLICKED
        )
        // setStyle must run here, before onCreateDialog builds the dialog, for the bottom-sheet
        // theme to apply.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast throws ClassCastException if the base class returns any other dialog type.
        bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        return bottomSheetDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base result is discarded; the sheet's content is the inflated binding root, which is
        // not attached to the container (attachToParent is false).
        super.onCreateView(inflater, container, savedInstanceState)
        binding = PropertyFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The save button marks the reminder as set before it calls dismiss, so a saved note is
        // reported once with the note and never again as null.
        if (viewModel.isReminderSet().not()) saveListener?.onNoteSaved(null)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the note reaches the view model before loadNote runs, and every panel
        // starts collapsed.
        viewModel.setCurrentNote(note)
        viewModel.loadNote()
        hideAllPanels()
        setTopMarginHidden(true)


        // One listener is shared by the banner, the title and the thumbnail. It opens the property
        // detail screen, and does nothing without an attached activity or when the sheet was
        // created without a note.
        val onClickListener = View.OnClickListener {
            if (activity != null && note != null) {
                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_NOTES_LIST,
                    GoogleAnalyticsEventAction.EA_NOTES_PROPERTY_VIEW
                )
                val intentProduct = Intent(
                    activity!!, PropertyInDetailActivity::class.java
                )
                intentProduct.putExtra("propertyId", viewModel.getPropertyId())
                intentProduct.putExtra("baseType", viewModel.propertyType)
                val context: Context? = activity
                context?.startActivity(intentProduct)
            }
        }
        binding.imageBanner.setOnClickListener(onClickListener)
        binding.labelText.setOnClickListener(onClickListener)
        binding.favoriteIcon.setOnClickListener(onClickListener)

        // Runs on every note emission: it copies the rating and reason into the inputs, chooses a
        // follow-up date, and then re-collapses the panels so their summaries reflect the loaded
        // values.
        viewModel.noteLive.observe(viewLifecycleOwner) {
            binding.ratingBar.rating = it.rating.toFloat()
            binding.searchInput.setText(it.followUpReason)

            // A stored follow-up time is kept only if it is still in the future. A note whose
            // followUpTime is 0 or already past gets the current time rounded by roundUpToHalfHour
            // instead.
            val followUpDate = Date()
            if (it.followUpTime > System.currentTimeMillis()) followUpDate.time =
                it.followUpTime else followUpDate.time =
                AppUtilities.roundUpToHalfHour(followUpDate).time
            // The chosen time goes back to the view model, so a later save uses the same value the
            // picker shows.
            viewModel.setFollowUpTime(followUpDate.time)
            binding.dateTimePicker.setDefaultDate(followUpDate)

            // The pattern gives text like "Tue 5 Mar, 4:30 PM". For today, only the part after the
            // literal comma is kept, leading space included, and "Today," is prefixed to it.
            var dateTime =
                DateFormat.format("EEE d MMM',' h:mm a", followUpDate).toString()
            if (DateHelper.isSameDay(followUpDate, Date()))
                dateTime = "Today, ${dateTime.split(",")[1]}"

            binding.furnishingText.text = dateTime

            // Only the note's author sees mapLayout.
            if (it.authorId == viewModel.getCurrentUserId())
                binding.mapLayout.visibility = View.VISIBLE
            else
                binding.mapLayout.visibility = View.GONE

            hideAllPanels()
        }


        binding.labelText.text = viewModel.getPropertyTitle()

        // The thumbnail is circle-cropped; if loading fails, the icon for the property type is
        // shown.
        Glide.with(this).load(viewModel.getPropertyThumbnail()).apply(RequestOptions.circleCropTransform())
            .error(AppUtilities.getPropertyIconResId(viewModel.propertyType))
            .into(binding.favoriteIcon)

        // photoList shows tasks and amenityList shows collaborators; floorList receives the
        // suggestion adapter further down.
        binding.photoList.adapter = taskAdapter
        binding.amenityList.adapter = collaboratorAdapter

        // Each emission appends chips through addCollaboratorChips before the list is refreshed;
        // notifyDataSetChanged forces a full rebind after submitList.
        viewModel.collaborators.observe(viewLifecycleOwner) {
            setTopMarginHidden(false)
            addCollaboratorChips(it)
            collaboratorAdapter.submitList(it)
            collaboratorAdapter.notifyDataSetChanged()
        }

        // An empty task list hides the suggestions and the empty-state group. The top margin is
        // dropped only when there are zero or one collaborators.
        viewModel.getNoteTasks().observe(viewLifecycleOwner) {
            if (it.isEmpty()) {
                binding.floorList.visibility = View.GONE
                if (viewModel.getCollaboratorList().isNullOrEmpty() ||
                    viewModel.getCollaboratorList().size < 2
                )
                    setTopMarginHidden(true)

                binding.emptyStateGroup.visibility = View.GONE
            } else {
                binding.emptyStateGroup.visibility = View.VISIBLE
                setTopMarginHidden(false)
                binding.floorList.visibility = View.VISIBLE
            }

            taskAdapter.submitList(it)
        }

        // Tapping the thumbnail hides it and opens the share input.
        binding.thumbImage.setOnClickListener {
            binding.thumbImage.visibility = View.GONE
            updateShareViews(false)
        }

        // The first branch reveals the hidden task list when tasks exist. Otherwise an empty or
        // null list hides the suggestions and the empty state, as in the observer above, and drops
        // the margin for zero or one collaborators.
        viewModel.getDisplayedTasks().observe(viewLifecycleOwner) {
            if (binding.photoList.visibility == View.GONE && viewModel.getCurrentTasks().isNotEmpty()) {
                binding.photoList.visibility = View.VISIBLE
                setTopMarginHidden(false)
                binding.emptyStateGroup.visibility = View.VISIBLE
            } else if (it.isNullOrEmpty()) {
                binding.floorList.visibility = View.GONE
                if (viewModel.getCollaboratorList().isNullOrEmpty() ||
                    viewModel.getCollaboratorList().size == 1
                )
                    setTopMarginHidden(true)

                binding.emptyStateGroup.visibility = View.GONE
            }


            taskAdapter.submitList(it)
            taskAdapter.notifyDataSetChanged()
        }

        // Moves focus to the save button once a suggestion is removed.
        viewModel.suggestionRemoved.observe(viewLifecycleOwner) { binding.submitButton.requestFocus() }
        // The emitted value is used as an adapter position; focus is cleared before that row is
        // rebound.
        viewModel.getSelectedPosition().observe(viewLifecycleOwner) {
            binding.root.clearFocus()
            taskAdapter.notifyItemChanged(it)
        }

        // The observed value is treated as the position of the removed row and passed straight to
        // notifyItemRemoved.
        viewModel.getTaskCount().observe(viewLifecycleOwner) { it ->
            taskAdapter.notifyItemRemoved(it)
        }

        // Notifies an insertion at the last index, which assumes new tasks are appended; for
        // example, a list of size 4 notifies position 3.
        viewModel.getTaskList().observe(viewLifecycleOwner) { it ->
            binding.root.clearFocus()
            taskAdapter.notifyItemInserted(it.size - 1)
        }



        binding.floorList.adapter = suggestionAdapter

        // Suggestions are revealed only when tasks exist and the note is not read-only; this
        // observer never hides the list.
        viewModel.noteSuggestions.observe(viewLifecycleOwner) {
            if (binding.floorList.visibility == View.GONE && viewModel.getCurrentTasks().isNotEmpty() && !viewModel.isReadOnly())
                binding.floorList.visibility = View.VISIBLE
            suggestionAdapter.submitList(it)
            suggestionAdapter.notifyDataSetChanged()
        }

        // editable controls both the suggestion list and whether the header accepts taps; while
        // not editable, the header is dimmed to half alpha.
        viewModel.editable.observe(viewLifecycleOwner) {
            if (it) {
                binding.floorList.visibility = View.VISIBLE
                binding.headerLayout.isClickable = true
                binding.headerLayout.alpha = 1f
            } else {
                binding.floorList.visibility = View.GONE

                binding.headerLayout.isClickable = false
                binding.headerLayout.alpha = 0.5f
            }
        }


        // floorList starts hidden; the editable, task and suggestion observers decide when it
        // appears.
        binding.floorList.visibility = View.GONE
        binding.floorList.adapter
        // Tapping the header, or a noteCreatedFlag emission, opens the task area and appends a
        // task through showContentPanels.
        binding.headerLayout.setOnClickListener { showContentPanels() }

        viewModel.noteCreatedFlag.observe(viewLifecycleOwner) {
            showContentPanels()
        }

        // Save order: persist the note, mark the reminder as set so onDismiss skips its null
        // report, notify the listener, log the event, hide the keyboard, dismiss, and then show
        // the confirmation.
        binding.submitButton.setOnClickListener {
            if (activity == null) return@setOnClickListener

            viewModel.saveNote()
            viewModel.setReminderSet(true)
            saveListener?.onNoteSaved(viewModel.getCurrentNote())
            AppUtilities2.getInstance().trackEvent(
                GoogleAnalyticsEventCategory.EC_ADD_NOTES,
                GoogleAnalyticsEventAction.EA_NOTES_SAVED
            )

            AppUtilities.hideKeyboard(activity!!, binding.noteInput)
            dismiss()

            // An existing note (non-empty id) gets an empty message. A new note mentions the
            // invite when chips were added and otherwise shows the search prompt.
            val msg = when {
                !viewModel.getNoteId().isNullOrEmpty() -> ""
                viewModel.hasChips() -> "Invite has been sent to collaborators!"
                else -> "Continue your search"
            }
            showSavedMessage(msg)
        }

        // Dates before now are rejected by resetting the picker to the rounded current time; a
        // null date counts as 0 and so as past. Accepted dates update the label, the view model
        // and the current note's followUpTime together.
        binding.dateTimePicker.addOnDateChangedListener(object : SingleDateAndTimePicker.OnDateChangedListener {
            override fun onDateChanged(s: String?, date: Date?) {
                if ((date?.time ?: 0L) < Date().time) {
                    // is past date
                    // construct the future date to set as default date
                    val futureTime =
                        AppUtilities.roundUpToHalfHour(Date())
                    binding.dateTimePicker.setDefaultDate(futureTime)
                } else {
                    var dateTime =
                        DateFormat.format("EEE d MMM',' h:mm a", date).toString()
                    if (DateHelper.isSameDay(date, Date())) dateTime =
                        "Today, ${dateTime.split(",")[1]}"
                    binding.furnishingText.text = dateTime

                    viewModel.setFollowUpTime(date?.time ?: 0L)
                    viewModel.getCurrentNote()?.followUpTime = date?.time ?: 0L
                }
            }
        })

        // This is the initial picker state; once the view starts, the noteLive observer may
        // replace it with the note's own future follow-up time.
        val futureTime = Date()
        futureTime.time = AppUtilities.roundUpToHalfHour(futureTime).time
        binding.dateTimePicker.setDefaultDate(futureTime)

        var dateTime =
            DateFormat.format("EEE d MMM',' h:mm a", futureTime).toString()
        if (DateHelper.isSameDay(binding.dateTimePicker.date, Date()))
            dateTime = "Today, ${dateTime.split(",")[1]}"
        binding.furnishingText.text = dateTime
        viewModel.setFollowUpTime(binding.dateTimePicker.date?.time ?: 0L)

        // Non-empty reason text is stored, updates the suggestion states and reveals closeIcon.
        // Clearing the text only hides closeIcon and leaves the last stored reason in the view
        // model.
        binding.searchInput.setOnTextChangedListener {
            if (it.isNotEmpty()) {
                viewModel.setFollowUpReason(it)
                viewModel.updateReminderSuggestionStates(it)
                binding.closeIcon.visibility = View.VISIBLE
            } else {
                binding.closeIcon.visibility = View.INVISIBLE
            }
        }

        viewModel.getReminderSuggestions().observe(viewLifecycleOwner) {
            reminderAdapter.submitList(it)
            reminderAdapter.notifyDataSetChanged()
        }
        // Text emitted by the view model replaces the reason input, which in turn fires the
        // text-changed listener above.
        viewModel.getRemindText().observe(viewLifecycleOwner) {
            binding.searchInput.setText(it)
        }

        // View-model messages share titleText with the share-validation errors.
        viewModel.message.observe(viewLifecycleOwner) {
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = it
        }


        binding.slotList.visibility = View.GONE
        binding.slotList.adapter = reminderAdapter
        // closeIcon acts as a confirm button: when the reason is non-empty, it stores the reason
        // and collapses the reminder panel into its summary.
        binding.closeIcon.setOnClickListener {
            if (binding.closeIcon.visibility == View.VISIBLE && binding.searchInput.text.toString().isNotEmpty()) {
                viewModel.setFollowUpReason(binding.searchInput.text.toString())
                updateReminderViews(true)
            }
        }
        // setupClickListeners, called at the end of onViewCreated, sets a new click listener on
        // addressText, which replaces this one.
        binding.addressText.setOnClickListener {
            updateReminderViews(false)
        }
        // When the phone input gains focus, the sheet behavior is set to state 3 and the content
        // is scrolled down after 200 ms.
        binding.noteInput.setOnFocusChangeListener { v, hasFocus ->
            if (this::bottomSheetDialog.isInitialized && hasFocus) {
                bottomSheetDialog.behavior.setState(3)
                scrollToBottomDelayed(200L)
            }
        }
        // Each change hides bhkText, stores the integer rating on both the view model and the
        // current note, and labels depositText. A rating of 0 is stored and then set back to 1,
        // which fires this listener again with 1.0. Any other value outside 1 to 3 shows bhkText
        // instead of a label.
        binding.ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
            viewModel.onSetPriorityRating()
            binding.bhkText.visibility = View.GONE
            viewModel.setRating(rating.toInt())
            viewModel.getCurrentNote()?.rating = rating.toInt()
            binding.playIcon.visibility = View.VISIBLE

            when (rating) {
                0.0f -> {
                    binding.ratingBar.rating = 1.0f
                }
                1.0f -> {
                    binding.depositText.text = "1 | Backup"
                }
                2.0f -> {
                    binding.depositText.text = "2 | Noteworthy"
                }
                3.0f -> {
                    binding.depositText.text = "3 | Most liked"
                }
                else -> {
                    binding.bhkText.visibility = View.VISIBLE
                }
            }
        }
        // For country codes starting with "91", existing input is cut to its first 10 characters
        // and limited to 10; every other code allows 15. The cut is needed because setting a new
        // filter does not shorten text already present.
        binding.countryCodePicker.setOnCountryChangeListener(object : CountryCodePicker.OnCountryChangeListener {
            override fun onCountrySelected() {
                val countryCode: String = binding.countryCodePicker.selectedCountryCode
                if (countryCode.startsWith("91")) {
                    if (binding.noteInput.length() > 10) {
                        binding.noteInput.setText(
                            binding.noteInput.text.toString()
                                .substring(0, 10)
                        )
                    }
                    binding.noteInput.filters =
                        arrayOf<InputFilter>(InputFilter.LengthFilter(10))
                } else {
                    binding.noteInput.filters =
                        arrayOf<InputFilter>(InputFilter.LengthFilter(15))
                }
            }
        })
        // A chip is added only while at most two exist, the input is non-empty and validation
        // passes. The chip text is the country code followed by the digits; for example, code "1"
        // and "55501000" give "155501000". If the view model rejects the entry, nothing changes;
        // reaching three chips hides the input group.
        binding.arrowIcon.setOnClickListener {
            if (viewModel.chipList.size <= 2 && binding.noteInput.text.isNotEmpty() && validateShareInput()) {
                val phone = binding.countryCodePicker.selectedCountryCode + binding.noteInput.text
                if (!viewModel.addChip(phone, null)) return@setOnClickListener
                binding.titleText.visibility = View.GONE
                addChip(phone)
                if (viewModel.chipList.size >= 3)
                    binding.optionalGroup.visibility = View.GONE
                binding.noteInput.setText("")
            }
        }
        // Typing clears any shown message and re-runs validation only for its error display; the
        // boolean result is ignored.
        binding.noteInput.setOnTextChangedListener {
            binding.titleText.visibility = View.GONE
            validateShareInput()
        }

        binding.emptyStateGroup.visibility = View.GONE
        // The phone-book tap is reported to the view model before the picker flow starts.
        binding.shareIcon.setOnClickListener {
            viewModel.onPhoneBookClicked()
            openContactPicker()
        }

        binding.titleText.visibility = View.GONE

        // Registered last, so these listeners replace any that were set earlier on the same views.
        setupClickListeners()
    }


    /**
     * Maps each summary element to the panel it edits: five views open the priority panel, two
     * open sharing and three open the reminder panel. Each reports the click to the view model
     * first.
     */
    private fun setupClickListeners() {
        binding.subtitleText.setOnClickListener {
            viewModel.onSetPriorityClick()
            switchView(SheetView.PRIORITY_VIEW)
        }
        binding.removeIcon.setOnClickListener {
            viewModel.onSetPriorityClick()
            switchView(SheetView.PRIORITY_VIEW)
        }
        binding.descriptionText.setOnClickListener {
            viewModel.onSetPriorityClick()
            switchView(SheetView.PRIORITY_VIEW)
        }
        binding.addIcon.setOnClickListener {
            viewModel.onSetPriorityClick()
            switchView(SheetView.PRIORITY_VIEW)
        }

        binding.countText.setOnClickListener {
            viewModel.onAddCollaboratorClick()
            switchView(SheetView.SHARE_VIEW)
        }
        binding.clearIcon.setOnClickListener {
            viewModel.onAddCollaboratorClick()
            switchView(SheetView.SHARE_VIEW)
        }


        binding.addressText.setOnClickListener {
            viewModel.onSetReminderClick()
            switchView(SheetView.REMINDER_VIEW)
        }

        binding.localityText.setOnClickListener {
            // Only this placeholder entry turns follow-up on before opening the reminder panel.
            viewModel.setFollowUpEnabled(true)
            viewModel.onSetReminderClick()
            switchView(SheetView.REMINDER_VIEW)
        }
        binding.infoIcon.setOnClickListener {
            viewModel.onSetReminderClick()
            switchView(SheetView.REMINDER_VIEW)
        }

        binding.rentText.setOnClickListener {
            viewModel.onSetPriorityClick()
            switchView(SheetView.PRIORITY_VIEW)
        }
    }

    /**
     * Collapses every panel, then expands exactly one, so at most one panel is ever in its editing
     * state.
     */
    private fun switchView(viewName: SheetView) {
        hideAllPanels()
        when (viewName) {
            SheetView.PRIORITY_VIEW -> updateRatingViews(false)
            SheetView.REMINDER_VIEW -> updateReminderViews(false)
            SheetView.SHARE_VIEW -> updateShareViews(false)
        }
    }


    /**
     * Shows the empty-state group and the suggestions, then asks the view model to append a task.
     */
    private fun showContentPanels() {
        hideAllPanels()

        if (binding.emptyStateGroup.visibility == View.GONE)
            binding.emptyStateGroup.visibility = View.VISIBLE

        if (binding.floorList.visibility == View.GONE)
            binding.floorList.visibility = View.VISIBLE

        viewModel.addTask()
    }

    /**
     * Switches amenityList's top margin between 0 and largePadding; the params are reassigned so
     * the new margin takes effect.
     */
    private fun setTopMarginHidden(hide: Boolean) {
        val params = binding.amenityList.layoutParams as ConstraintLayout.LayoutParams
        if (hide)
            params.topMargin = 0
        else
            params.topMargin = largePadding
        binding.amenityList.layoutParams = params
        binding.amenityList.requestLayout()
    }

    /**
     * Hide all views when other views were clicked
     */
    private fun hideAllPanels() {
        // The reminder and share collapses return early without an activity; the rating collapse
        // runs regardless.
        updateReminderViews(true)
        updateRatingViews(true)
        updateShareViews(true)
    }


    companion object {
        /**
         * Both factories write the same argument keys. Only newInstanceWithNote sets note, and
         * that is a plain field, so unlike the Bundle it is not restored when the fragment is
         * recreated.
         */
        fun newInstance(
            propertyId: String, propertyTitle: String, propertyThumbnail: String,
            hasNotes: Boolean, productType: PropertyItem.ProductType, noteId: String = ""
        ) = NoteEditorSheet().apply {
            val args = Bundle().apply {
                putString("propertyId", propertyId)
                putString("propertyTitle", propertyTitle)
                putString("propertyThumbnail", propertyThumbnail)
                putBoolean("hasNotes", hasNotes)
                // The type is stored as its toString(), under the same key as in newInstanceWithNote.
                putString("propertyType", productType.toString())
                putString("noteId", noteId)
            }
            arguments = args
        }

        @JvmOverloads
        fun newInstanceWithNote(
            propertyId: String,
            propertyTitle: String,
            propertyThumbnail: String,
            hasNotes: Boolean,
            productType: PropertyItem.ProductType,
            noteId: String = "",
            note: Note? = null
        ): NoteEditorSheet =
            NoteEditorSheet().apply {
                val args = Bundle().apply {
                    putString("propertyId", propertyId)
                    putString("propertyTitle", propertyTitle)
                    putString("propertyThumbnail", propertyThumbnail)
                    putBoolean("hasNotes", hasNotes)
                    putString("propertyType", productType.toString())
                    putString("noteId", noteId)
                }
                arguments = args
                this.note = note
            }
    }

    /**
     * @param hide
     * true collapses the reminder panel into its summary, false opens it for editing
     */
    @SuppressLint("SetTextI18n")
    private fun updateReminderViews(hide: Boolean) {
        // Without an attached activity, nothing changes, because hiding or showing the keyboard
        // needs it.
        if (activity == null) return
        val params = binding.containerLayout.layoutParams as ConstraintLayout.LayoutParams
        if (hide) {
            AppUtilities.hideKeyboard(activity!!, binding.searchInput)

            binding.closeIcon.visibility = View.INVISIBLE
            binding.detailsGroup.visibility = View.GONE
            // With a reason, the summary reads "Reminder set at <time> for <reason>." Bold spans
            // run from the space after "at" to just before " for", and from the space after "for"
            // to the first period. Without a reason, one span covers the time up to the period.
            var msg = "Reminder set at ${binding.furnishingText.text}."
            if (binding.searchInput.text.isNotEmpty()) msg =
                "Reminder set at ${binding.furnishingText.text} for ${binding.searchInput.text}."

            val spannable = SpannableString(msg)
            if (binding.searchInput.text.isNotEmpty()) {
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    msg.indexOf("at ") + 2, // start
                    msg.indexOf(" for"), // end
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    msg.indexOf("for ") + 3, // start
                    msg.indexOf("."), // end
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                spannable.setSpan(
                    StyleSpan(Typeface.BOLD),
                    msg.indexOf("at ") + 2, // start
                    msg.indexOf("."), // end
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            binding.addressText.text = spannable

            // A note with followUpTime 0 shows the localityText prompt instead of the summary; a
            // null note compares unequal to 0, so it shows the summary.
            if (viewModel.getCurrentNote()?.followUpTime == 0L) {
                binding.addressText.visibility = View.GONE
                binding.localityText.visibility = View.VISIBLE
            } else {
                binding.localityText.visibility = View.GONE
                binding.addressText.visibility = View.VISIBLE
            }
            // The anchor for containerLayout depends on whether the summary line is visible.
            if (binding.addressText.visibility == View.VISIBLE)
                params.topToBottom = R.id.titleText
            else params.topToBottom = R.id.uploadButton

        } else {
            // Expanding anchors containerLayout under tagGroup, shows the picker details, and
            // immediately commits the picker's date to the view model and the note, so opening the
            // panel alone sets a follow-up time.
            params.topToBottom = R.id.tagGroup
            binding.localityText.visibility = View.VISIBLE
            binding.detailsGroup.visibility = View.VISIBLE
            binding.addressText.visibility = View.GONE
            val date = binding.dateTimePicker.date
            var dateTime =
                DateFormat.format("EEE d MMM',' h:mm a", date).toString()
            if (DateHelper.isSameDay(date, Date())) dateTime = "Today, ${dateTime.split(",")[1]}"
            binding.furnishingText.text = dateTime
            viewModel.setFollowUpTime(date?.time ?: 0L)
            viewModel.getCurrentNote()?.followUpTime = date?.time ?: 0L
        }

        // The constraints changed in either branch are applied only by reassigning the params
        // here.
        binding.containerLayout.layoutParams = params;
        binding.containerLayout.requestLayout()
    }

    /**
     * @param hide
     * true collapses the share panel to its chips, false opens the number input
     */
    private fun updateShareViews(hide: Boolean) {
        if (activity == null) return
        val params = binding.tagGroup.layoutParams as ConstraintLayout.LayoutParams;
        if (hide) {
            setBottomPadding(false)
            // thumbImage appears only with one or two chips and is hidden with none or with three.
            if (binding.tagGroup.childCount in 1..2) binding.thumbImage.visibility =
                View.VISIBLE
            else binding.thumbImage.visibility = View.GONE
            binding.optionalGroup.visibility = View.GONE
            binding.countText.setTextColor(resources.getColor(R.color.colorGrey_))
            // With chips, tagGroup aligns to countText's top; without them, it is hidden with a
            // small margin below countText. The value -1 is ConstraintLayout's unset constraint.
            if (binding.tagGroup.childCount > 0) {
                params.topToTop = R.id.countText
                params.topMargin = 0
                params.bottomToBottom = -1
                binding.countText.setTextColor(Color.WHITE)
                binding.tagGroup.visibility = View.VISIBLE
            } else {
                params.topMargin = smallPadding;
                params.topToBottom = R.id.countText
                binding.countText.visibility = View.VISIBLE
                binding.tagGroup.visibility = View.GONE
            }
            binding.titleText.visibility = View.GONE
        } else {
            // Editing is refused once three chips exist, which matches the limit the add paths
            // check.
            if (binding.tagGroup.childCount == 3) {
                return
            }
            setBottomPadding(true)
            binding.optionalGroup.visibility = View.VISIBLE
            binding.countText.setTextColor(resources.getColor(R.color.colorGrey_))
            params.topToTop = -1
            // In the editing state the chips sit below the number input, which takes focus and
            // gets the keyboard.
            params.topToBottom = R.id.noteInput
            params.topMargin = smallPadding;
            params.bottomToBottom = -1
            binding.countText.visibility = View.VISIBLE
            binding.thumbImage.visibility = View.GONE
            binding.tagGroup.visibility = View.VISIBLE
            binding.optionalGroup.visibility = View.VISIBLE
            binding.noteInput.requestFocus()

            AppUtilities.showKeyboard(activity!!, binding.noteInput)
        }

        binding.tagGroup.layoutParams = params
        binding.tagGroup.requestLayout()
    }


    /**
     * The permission is requested only when it is missing and a rationale should be shown; in
     * every other case the picker opens directly. Code 22 is matched in onRequestPermissionsResult
     * and code 111 in onActivityResult.
     */
    private fun openContactPicker() {

        if (activity == null) return
        if (ContextCompat.checkSelfPermission(
                activity!!,
                Manifest.permission.READ_CONTACTS
            ) != PackageManager.PERMISSION_GRANTED
            && shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
        ) {
            requestPermissions(
                arrayOf(Manifest.permission.READ_CONTACTS),
                22
            )
        } else {
            val contactPickerIntent = Intent(Intent.ACTION_PICK)
            // The phone content type limits the picker to phone entries, so the returned URI can
            // be queried for a name and a number.
            contactPickerIntent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
            startActivityForResult(contactPickerIntent, 111)
        }
    }


    /**
     * Returns true for a valid number. Otherwise it picks the first failing message: empty input;
     * a number rejected by isValidMobileNumber for code "91"; or non-digits, fewer than 8 digits
     * for other codes, or a leading 0. For example, code "1" with "0123456789" fails the
     * leading-zero check.
     */
    private fun validateShareInput(): Boolean {

        var finalCost = ""

        if (binding.noteInput.text.isEmpty())
            finalCost = getString(R.string.error_enter_mobile_number)
        else if (binding.countryCodePicker.selectedCountryCode.equals("91", true)
            && !AppUtilities2.getInstance()
                .isValidMobileNumber(binding.noteInput.text.toString())
        ) {
            finalCost = getString(R.string.invalid_mobile_flat_dialog)
        } else if (!binding.noteInput.text.toString().trim()
                .matches("[0-9]+".toRegex())
            || (!binding.countryCodePicker.selectedCountryCode.equals("91")
                    && binding.noteInput.text
                .toString().trim().length < 8)
            || binding.noteInput.text.toString().trim()
                .startsWith("0")
        ) {
            finalCost = getString(R.string.error_invalid_mobile_number)
        } else return true

        // The error is shown only while areaText is visible, and an empty input keeps titleText
        // hidden even though a message was chosen.
        if (binding.areaText.visibility == View.VISIBLE) {
            if (binding.noteInput.text == null || binding.noteInput.text.isEmpty())
                binding.titleText.visibility = View.GONE
            else binding.titleText.visibility = View.VISIBLE

            scrollToBottomDelayed(100L)

            binding.titleText.text = finalCost
            binding.noteInput.requestFocus()
        }

        return false
    }


    /**
     * Runs on the main dispatcher after the delay, scrolls contentScroll to its bottom and sets
     * the same behavior state as the focus listener; bottomSheetDialog must already be
     * initialized.
     */
    private fun scrollToBottomDelayed(delay: Long) {
        CoroutineScope(Dispatchers.Main).launch {
            delay(delay)
            binding.contentScroll.scrollTo(0, binding.contentScroll.bottom)
            bottomSheetDialog.behavior.setState(3)
        }
    }


    @SuppressLint("SetTextI18n")
    private fun updateRatingViews(hide: Boolean) {
        if (hide) {
            if (viewModel.getCurrentNote() != null && viewModel.getCurrentNote()?.rating != 0) {
                binding.loadingGroup.visibility = View.VISIBLE
                binding.descriptionText.text =
                    ratingLabel(viewModel.getCurrentNote()?.rating?.toFloat() ?: 0.0f).split("|")[0]
                binding.subtitleText.text =
                    "| ${ratingLabel(viewModel.getCurrentNote()?.rating?.toFloat() ?: 0.0f).split("|")[1]}"
            }
            binding.bhkText.visibility = View.GONE
            binding.subtitleText.visibility = View.VISIBLE
            binding.addIcon.visibility = View.VISIBLE
            binding.rentText.visibility = View.GONE
            binding.depositText.visibility = View.GONE
            binding.ratingBar.visibility = View.GONE
            binding.playIcon.visibility = View.GONE
            if (viewModel.getCurrentNote() == null || viewModel.getCurrentNote()?.rating == 0) {
                binding.subtitleText.visibility = View.GONE
                binding.descriptionText.visibility = View.GONE
                binding.rentText.visibility = View.VISIBLE
                binding.addIcon.visibility = View.GONE
            }
        } else {
            binding.descriptionText.visibility = View.GONE
            binding.bhkText.visibility = View.VISIBLE
            if (viewModel.getCurrentNote() != null) {
                if (viewModel.getCurrentNote()?.rating != 0) {
                    binding.playIcon.visibility = View.VISIBLE
                } else {
                    binding.playIcon.visibility = View.GONE
                }
            } else {
                binding.playIcon.visibility = View.GONE
            }
            binding.ratingBar.visibility = View.VISIBLE
            binding.subtitleText.visibility = View.GONE
            binding.addIcon.visibility = View.GONE
            binding.rentText.visibility = View.VISIBLE
            binding.depositText.visibility = View.VISIBLE
        }
    }

    /**
     * Any value other than 1 or 2 maps to the rank-3 label.
     */
    private fun ratingLabel(rating: Float): String = when (rating) {
        1.0f -> "1 | Backup"
        2.0f -> "2 | Noteworthy"
        else -> "3 | Most liked"
    }

    /**
     * Handles only request code 111 with RESULT_OK and non-null data. It reads the first row's
     * name and number and strips brackets and dashes while keeping spaces, so "(555) 010-0199"
     * becomes "555 0100199". An accepted contact then becomes a chip labelled with the contact's
     * name.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            111 -> if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    try {
                        val contactUri = data.data
                        if (contactUri != null) {
                            val projection = arrayOf(
                                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                ContactsContract.CommonDataKinds.Phone.NUMBER
                            )

                            val cursor: Cursor? = activity?.applicationContext?.contentResolver
                                ?.query(contactUri, projection, null, null, null)

                            if (cursor != null && cursor.moveToFirst()) {
                                val nameIndex =
                                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                                val numberIndex =
                                    cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                                val customerName = cursor.getString(nameIndex)
                                var customerPhone = cursor.getString(numberIndex)

                                customerPhone = customerPhone
                                    .replace("[\\p{Ps}\\p{Pe}]".toRegex(), "")
                                    .replace("-", "")

                                // Add customer to ViewModel
                                if (viewModel.addChip(customerPhone, customerName)) {

                                    binding.titleText.visibility = View.GONE

                                    addChip(customerName)
                                    if (viewModel.chipList.size >= 3)
                                        binding.optionalGroup.visibility = View.GONE
                                    binding.noteInput.setText("")
                                }

                            }

                            cursor?.close()
                        }
                    } catch (e: Exception) {
                        // Any exception while reading the contact is logged, and the contact is
                        // not added.
                        CrashLogger.logException(e)
                    }
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reopens the picker when request 22 is granted; every other outcome shows a toast.
        if (requestCode == 22 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            openContactPicker() else Toast.makeText(activity?.applicationContext, "", Toast.LENGTH_SHORT).show()
    }


    /**
     * Keeps mapLayout's top and horizontal padding and switches only the bottom between
     * largePadding and mediumPadding.
     */
    private fun setBottomPadding(increasePadding: Boolean) {
        val top = binding.mapLayout.paddingTop
        val left = binding.mapLayout.paddingStart
        val right = binding.mapLayout.paddingEnd
        if (increasePadding) binding.mapLayout.setPadding(
            left, top,
            right, largePadding
        ) else binding.mapLayout.setPadding(
            left, top, right, mediumPadding
        )
    }


    /**
     * Shows a separate bottom sheet with the message and dismisses it through the main looper
     * after 2000 ms, independent of this fragment.
     */
    private fun showSavedMessage(message: String) {
        if (activity == null) return
        val bottomDialog = BottomSheetDialog(activity!!)
        bottomDialog.setContentView(R.layout.bottom_saved_notes)
        val messageView: TextView? = bottomDialog.findViewById<TextView>(R.id.txtMessage)
        messageView?.text = message
        bottomDialog.show()
        Handler(Looper.getMainLooper()).postDelayed({ bottomDialog.dismiss() }, 2000)
    }


    /**
     * Adds chips for collaborators other than the current user while the chip group holds fewer
     * than size minus 1 chips; with 3 collaborators, for example, at most 2 chips are added. The
     * label is the name, or the phone when the name is empty.
     */
    private fun addCollaboratorChips(collaborators: List<CollaboratorData>) {
        collaborators.forEach { collaborator ->
            if (collaborator.id != viewModel.getCurrentUserId() &&
                binding.tagGroup.childCount < collaborators.size - 1
            ) {
                viewModel.addChip(collaborator.phone, collaborator.name)
                if (collaborator.name.isEmpty())
                    addChip(collaborator.phone)
                else
                    addChip(collaborator.name)
            }
        }
    }

    /**
     * Ignores null or empty labels. Tapping a chip opens sharing. Its close icon removes the view
     * and the view-model entry by label text, then reopens sharing once two or fewer chips remain.
     */
    private fun addChip(phone: String?) {
        if (phone.isNullOrEmpty()) return

        val chip = layoutInflater.inflate(
            R.layout.layout_notes_tag_input, binding.tagGroup, false
        ) as Chip

        chip.apply {
            text = phone
            isChipIconVisible = false
            isCloseIconVisible = true
            isClickable = true
            isCheckable = false

            binding.tagGroup.addView(this)

            setOnClickListener {
                switchView(SheetView.SHARE_VIEW)
            }

            setOnCloseIconClickListener { chipView ->
                val chipName = (chipView as? Chip)?.text.toString()

                binding.tagGroup.removeView(chipView)
                viewModel.removeChip(chipName)

                if (binding.tagGroup.childCount <= 2) {

                    binding.optionalGroup.visibility = View.VISIBLE
                    switchView(SheetView.SHARE_VIEW)
                }
            }
        }
    }

}
