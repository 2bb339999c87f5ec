package listing.viewholders

import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.ReminderSuggestionViewItemBinding
import app.listing.handlers.NoteActionListener
import app.listing.handlers.NoteEvent
import com.selrezo.app.features.listingPage.models.ReminderSuggestionData

class ReminderSuggestionViewHolder(
    binding: ViewDataBinding,
    private val uiAction: NoteActionListener<NoteEvent>
) : BindingViewHolder<ReminderSuggestionData, NoteEvent>(binding, uiAction) {

    override fun bind(viewData: ReminderSuggestionData) {
        super.bind(viewData)
        val mainBinding = binding as ReminderSuggestionViewItemBinding

        mainBinding.root.setOnClickListener {
            // The listener gets a new copy with enabled false and only the content carried over,
            // not the bound item. The row is then dimmed to half opacity and its icon turned 45
            // degrees.
            val data = ReminderSuggestionData().apply {
                enabled = false
                content = viewData.content
            }
            mainBinding.icon.rotation = 45f
            mainBinding.root.alpha = 0.5f
            actionListener.onUiAction(count, NoteEvent.REMINDER_NOTE_SUGGESTION, data)
        }

        mainBinding.icon.setOnClickListener {
            // Removal sends the original bound item rather than a copy.
            actionListener.onUiAction(
                count,
                NoteEvent.REMINDER_NOTE_SUGGESTION_REMOVED,
                viewData
            )
        }
    }

}
