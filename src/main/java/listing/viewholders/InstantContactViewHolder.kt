/*
 * Drives an inline card through a small state machine kept in the model's viewType. The states are
 * an initial prompt, a requirements form with rent and BHK picker wheels, a timed success screen,
 * a summary with edit and unsubscribe actions, an edit form and an undo screen. Every transition
 * changes the bound model and then calls showCard, which hides all nine sections and reveals the
 * ones for the new state. Picker values flow into the model through readSelections and back into
 * the pickers through prefillPickers, both using the currencySymbol prefix. Submissions, edits,
 * unsubscribes and undos are reported to the action listener with the adapter position.
 */
package listing.viewholders

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import androidx.annotation.DrawableRes
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.binding.BindingViewHolder
import app.databinding.InstantContactBinding
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("ClickableViewAccessibility")
public class InstantContactViewHolder(
    binding: ViewDataBinding, uiAction: NoteActionListener<ListingCardEvent>
) : BindingViewHolder<PropertyListItemSealed.InstantContactModel, ListingCardEvent>(
    binding, uiAction
) {

    /**
     * Filled from a string resource on every bind. prefillPickers puts it in front of rent values
     * and readSelections strips it again, so both must see the same symbol.
     */
    var currencySymbol = ""
        private set

    /**
     * One instance is shared by both picker wheels and lives as long as the holder, which lets
     * registerTouchListener remove it before adding it again.
     */
    private val pickerTouchListener = InstantContactTouchListener()

    /**
     * The most recently bound model; the delayed success callback compares against it by identity,
     * so it does not redraw a model this holder no longer shows.
     */
    private var boundData: PropertyListItemSealed.InstantContactModel? = null

    /**
     * bind redraws whichever card the model's viewType currently names, so a rebound holder shows
     * the state the user left the model in.
     */
    override fun bind(viewData: PropertyListItemSealed.InstantContactModel) {
        super.bind(viewData)
        boundData = viewData
        binding?.executePendingBindings()
        (binding as? InstantContactBinding)?.run {
            currencySymbol = root.context.getString(R.string.text_indian_currency)
            // Register the pickers' touch listener
            registerTouchListener()
            showCard(viewData)
            // Clicks for views
            bindClicks(viewData)
        }
    }

    /**
     * Lets a picker wheel inside the scrolling list receive drags. It never intercepts events
     * itself, since every path returns false, and on each move it asks the wheel's parent to stop
     * intercepting.
     */
    class InstantContactTouchListener : RecyclerView.OnItemTouchListener {

        override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
            when (e.action) {
                MotionEvent.ACTION_MOVE -> {
                    // Stop the parent from intercepting drags on the pickers
                    recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                    return false
                }
            }
            return false
        }

        override fun onTouchEvent(recyclerView: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
        }
    }

    /**
     * Removing before adding keeps each wheel at exactly one registration of the shared listener,
     * however often the holder is rebound.
     */
    private fun InstantContactBinding.registerTouchListener() {
        val liGenCountryTouchListener = pickerTouchListener
        buttonThree.rentPicker.wheelRecyclerView.removeOnItemTouchListener(liGenCountryTouchListener)
        buttonThree.rentPicker.wheelRecyclerView.addOnItemTouchListener(liGenCountryTouchListener)
        buttonThree.bhkPicker.wheelRecyclerView.removeOnItemTouchListener(liGenCountryTouchListener)
        buttonThree.bhkPicker.wheelRecyclerView.addOnItemTouchListener(liGenCountryTouchListener)
    }


    /**
     * showCard calls this first, so sections from the previous state never stay visible.
     */
    private fun InstantContactBinding.hideAllCards() {
        buttonFive.root.visibility = View.GONE
        buttonTwo.root.visibility = View.GONE
        buttonEight.root.visibility = View.GONE
        buttonFour.root.visibility = View.GONE
        buttonOne.root.visibility = View.GONE
        buttonThree.root.visibility = View.GONE
        buttonNine.root.visibility = View.GONE
        buttonSeven.root.visibility = View.GONE
        buttonSix.root.visibility = View.GONE
    }

    /**
     * These values are stored in the model's viewType. The click handlers move between them and
     * showCard renders each one.
     */
    enum class CardType {
        INITIAL_CARD,
        REQUIREMENTS_CARD,
        REQUIREMENTS_SUCCESS_CARD,
        REQUIREMENTS_EDIT_CARD,
        REQUIREMENTS_UNSUBSCRIBE_CARD,
        UNDO_CARD
    }

    /**
     * Society name initials to decide avatar
     *
     */
    @DrawableRes
    private fun pickAvatarResource(societyName: String): Int {
        // A to Z mapping for avatars
        val initial = if (societyName.isNotEmpty()) {
            (societyName.uppercase()[0].code - 'A'.code) % 12 // 12 avatars, 26 letters
        } else 0
        // The offset from 'A' is taken modulo 12. For example, 'N' gives 13 % 12 = 1 and picks b,
        // while 'M' gives 12 % 12 = 0 and falls to a. Characters before 'A', such as digits, give
        // zero or a negative remainder and also fall to a, as does an empty name.
        return when (initial) {
            1 -> R.drawable.b
            2 -> R.drawable.c
            3 -> R.drawable.d
            4 -> R.drawable.e
            5 -> R.drawable.f
            6 -> R.drawable.g
            7 -> R.drawable.h
            8 -> R.drawable.i
            9 -> R.drawable.j
            10 -> R.drawable.k
            11 -> R.drawable.l
            else -> R.drawable.a
        }
    }

    /**
     * Runs on the main thread after a 200 ms delay, so the wheels change some time after showCard
     * returns. It then calls readSelections, which writes the wheels' current items back into the
     * model. Example: a maxRent of 25000 selects the currency symbol plus "25000", and a null
     * bhkType selects "1 RK".
     */
    private fun InstantContactBinding.prefillPickers(p: PropertyListItemSealed.InstantContactModel) {
        CoroutineScope(Dispatchers.Main).launch {
            // Short delay before restoring the selections
            delay(200)
            // The currency symbol plus maxRent is the same format that readSelections strips.
            // A maxRent of 500000 is the "80000+" option.
            buttonThree.rentPicker.setSelectedItem(
                currencySymbol + (if (p.maxRent == 500000) "80000+" else p.maxRent)
            )
            buttonThree.bhkPicker.setSelectedItem(p.bhkType ?: "1 RK")
            readSelections(p)
        }
    }

    /**
     * Each bind replaces these listeners with ones capturing the new model, so a click acts on the
     * model bound last.
     */
    private fun InstantContactBinding.bindClicks(viewData: PropertyListItemSealed.InstantContactModel) {
        buttonFour.primaryButton.setOnClickListener { onPrimaryClick(viewData, it) }

        buttonOne.unsubscribeButton.setOnClickListener { onUnsubscribeClick(viewData, it) }

        buttonNine.undoButton.setOnClickListener { onUndoClick(viewData, it) }

        buttonOne.editButton.setOnClickListener { onEditClick(viewData, it) }
    }

    /**
     * Only INITIAL_CARD and REQUIREMENTS_CARD react; in any other state the primary button does
     * nothing.
     */
    private fun InstantContactBinding.onPrimaryClick(
        viewData: PropertyListItemSealed.InstantContactModel,
        view: View
    ) {
        if (viewData.viewType == CardType.INITIAL_CARD) {
            viewData.viewType = CardType.REQUIREMENTS_CARD
            showCard(viewData)
        } else if (viewData.viewType == CardType.REQUIREMENTS_CARD) {
            viewData.viewType = CardType.REQUIREMENTS_SUCCESS_CARD
            showCard(viewData)
            readSelections(viewData)
            // The position is captured before the delay, so the event carries the position from
            // the time of the tap even if the holder is rebound within the 2 seconds.
            val position = bindingAdapterPosition
            CoroutineScope(Dispatchers.Main).launch {
                delay(2000)
                // The selections are read at submission and reported after the 2-second success
                // display; only then is the card switched, if this holder still shows the model.
                actionListener.onUiAction(
                    position,
                    ListingCardEvent.RequirementsSubmitted,
                    viewData
                )
                // The model is advanced even when the holder has moved on, so a later bind of this
                // model opens the summary card.
                viewData.viewType = CardType.REQUIREMENTS_UNSUBSCRIBE_CARD
                if (boundData === viewData) showCard(viewData)
            }
        }
    }

    /**
     * unSubscribe is set before reporting, so the listener receives the model already flagged.
     */
    private fun InstantContactBinding.onUnsubscribeClick(
        viewData: PropertyListItemSealed.InstantContactModel,
        view: View
    ) {
        viewData.viewType = CardType.UNDO_CARD
        viewData.unSubscribe = true
        showCard(viewData)
        actionListener.onUiAction(
            bindingAdapterPosition,
            ListingCardEvent.UnsubscribeClicked,
            viewData
        )
    }

    /**
     * Reverses onUnsubscribeClick: it goes back to the summary card with the flag cleared, then
     * reports UndoClicked.
     */
    private fun InstantContactBinding.onUndoClick(
        viewData: PropertyListItemSealed.InstantContactModel,
        view: View
    ) {
        viewData.viewType = CardType.REQUIREMENTS_UNSUBSCRIBE_CARD
        viewData.unSubscribe = false
        showCard(viewData)
        actionListener.onUiAction(
            bindingAdapterPosition,
            ListingCardEvent.UndoClicked,
            viewData
        )
    }

    /**
     * The edit button toggles. From the summary it opens the edit form, which showCard labels
     * Save. From any other state it saves the picker values, returns to the summary and reports
     * RequirementsEdited.
     */
    private fun InstantContactBinding.onEditClick(
        viewData: PropertyListItemSealed.InstantContactModel,
        view: View
    ) {
        if (viewData.viewType == CardType.REQUIREMENTS_UNSUBSCRIBE_CARD) {
            viewData.viewType = CardType.REQUIREMENTS_EDIT_CARD
        } else {
            viewData.viewType = CardType.REQUIREMENTS_UNSUBSCRIBE_CARD
            readSelections(viewData)
            actionListener.onUiAction(
                bindingAdapterPosition,
                ListingCardEvent.RequirementsEdited,
                viewData
            )
        }
        showCard(viewData)
    }

    /**
     * For rent, "80000+" becomes the range 80000 to 500000. Any other item, with the currency
     * symbol removed, gives minRent 0 and maxRent its integer value; for example, the symbol plus
     * "15000" gives 15000. A null or non-numeric item makes parseInt throw, and maxRent falls back
     * to 10000.
     */
    private fun InstantContactBinding.readSelections(viewData: PropertyListItemSealed.InstantContactModel) {
        val rentPickerItem = buttonThree.rentPicker.getCurrentSelectedItem()
            ?.replace(currencySymbol, "")
        if (rentPickerItem == "80000+") {
            viewData.minRent = 80000
            viewData.maxRent = 500000
        } else {
            viewData.minRent = 0
            viewData.maxRent = try {
                Integer.parseInt(rentPickerItem)
            } catch (e: Exception) {
                10000
            }
        }
        // The BHK item gets the same currency-symbol strip. A null selection stores null in
        // bhkType, which prefillPickers later shows as "1 RK".
        val bhkType = buttonThree.bhkPicker.getCurrentSelectedItem()
            ?.replace(currencySymbol, "")
        viewData.bhkType = bhkType
    }

    /**
     * Sections are shared between states, so branches also reset properties that another branch
     * changes, such as button text and spinner visibility.
     */
    private fun InstantContactBinding.showCard(viewData: PropertyListItemSealed.InstantContactModel) {
        hideAllCards()
        when (viewData.viewType) {
            CardType.INITIAL_CARD -> {
                buttonTwo.societyIcon.setImageResource(pickAvatarResource(viewData.societyName ?: ""))
                buttonTwo.root.visibility = View.VISIBLE
                buttonFour.root.visibility = View.VISIBLE
                val button =
                    SpannableString(root.context.getString(R.string.text_check_if_this_society_is_suitable_for_you))
                button.setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    button.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                buttonFour.primaryButton.text = button
                val desc =
                    SpannableString(root.context.getString(R.string.text_you_can_unsubscribe_if_you_are_not_interested))
                // Bold starts at the fourth character and runs to the end, so the resource text
                // must be at least three characters long.
                desc.setSpan(
                    StyleSpan(Typeface.BOLD),
                    3,
                    desc.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                buttonTwo.descriptionText.text = desc
            }

            CardType.REQUIREMENTS_CARD -> {
                buttonFive.spinner.visibility = View.VISIBLE
                buttonFive.checkmark.visibility = View.VISIBLE
                buttonFive.messageText.text =
                    root.context.getString(R.string.text_we_are_matching_your_requirements)
                buttonFive.root.visibility = View.VISIBLE

                // Pickers
                buttonThree.root.visibility = View.VISIBLE
                buttonFour.root.visibility = View.VISIBLE
                buttonEight.root.visibility = View.VISIBLE
                prefillPickers(viewData)
                // Both spans take their bounds from indexOf on the resource text. The text must
                // contain " P", "R ", " I" and "T", with each start before its end; a missing
                // substring gives -1, which setSpan rejects.
                val button =
                    SpannableString(root.context.getString(R.string.text_update_requirements_and_get_a_property_suggestion))
                // Bold the text from " P" to "R " and from " I" to "T"
                button.setSpan(
                    StyleSpan(Typeface.BOLD),
                    button.indexOf(" P"),
                    button.indexOf("R "),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                button.setSpan(
                    StyleSpan(Typeface.BOLD),
                    button.indexOf(" I"),
                    button.indexOf("T"),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                buttonFour.primaryButton.text = button
            }

            // Shown for the 2 seconds that onPrimaryClick waits before switching to the summary
            // card.
            CardType.REQUIREMENTS_SUCCESS_CARD -> {
                // Show the success pop layout
                buttonFive.messageText.text = root.context.getString(R.string.text_thank_you)
                buttonFive.root.visibility = View.VISIBLE
                buttonSeven.root.visibility = View.VISIBLE
                // Show success animation blast
                buttonSeven.successAnimation.visibility = View.VISIBLE
                // Play the celebration
                buttonSeven.successAnimation.playAnimation()
            }

            // Hides the unsubscribe button and labels the edit button Save;
            // REQUIREMENTS_UNSUBSCRIBE_CARD sets both back.
            CardType.REQUIREMENTS_EDIT_CARD -> {
                buttonSix.root.visibility = View.VISIBLE
                buttonThree.root.visibility = View.VISIBLE
                buttonOne.root.visibility = View.VISIBLE
                buttonOne.unsubscribeButton.visibility = View.GONE

                prefillPickers(viewData)
                buttonOne.editButton.text = "Save"
            }

            // Hides the spinner and checkmark that REQUIREMENTS_CARD shows, since both states use
            // the same buttonFive section.
            CardType.REQUIREMENTS_UNSUBSCRIBE_CARD -> {
                buttonFive.messageText.text =
                    root.context.getString(R.string.text_thank_you)
                buttonFive.messageText.visibility = View.VISIBLE
                buttonFive.spinner.visibility = View.GONE
                buttonFive.checkmark.visibility = View.GONE
                buttonFive.root.visibility = View.VISIBLE

                buttonOne.root.visibility = View.VISIBLE
                buttonOne.unsubscribeButton.visibility = View.VISIBLE
                buttonOne.editButton.text = "Edit Details"

                // The wheels are filled while buttonThree stays hidden, and the delayed
                // readSelections inside still rewrites the model from them.
                prefillPickers(viewData)
            }

            CardType.UNDO_CARD -> {
                buttonNine.root.visibility = View.VISIBLE
            }
            else -> {}
        }
    }
}
