/*
 * Binds a note-suggestion item. Tapping the row reports NOTE_SUGGESTION with a disabled copy of
 * the suggestion and dims and rotates the view. Tapping the icon reports NOTE_SUGGESTION_REMOVED
 * with the original data.
 */
package listing.viewholders

import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.SuggestionViewItemBinding
import com.selrezo.app.features.listingPage.models.NoteSuggestionData
import app.listing.handlers.NoteActionListener
import app.listing.handlers.NoteEvent

class NoteSuggestionViewHolder (binding: ViewDataBinding, private val uiAction: NoteActionListener<NoteEvent>) : BindingViewHolder<NoteSuggestionData, NoteEvent>(binding, uiAction) {

    override fun bind(viewData: NoteSuggestionData) {
        super.bind(viewData)
        val mainBinding = binding as SuggestionViewItemBinding
        mainBinding.root.setOnClickListener {

            // Sends a new object rather than viewData, copying only content and setting enabled to
            // false, so its other fields keep their NoteSuggestionData defaults.
            val data  = NoteSuggestionData().apply {
                this.enabled = false
                this.content = viewData.content
            }
            // Rotation and alpha are set on the views directly, and bind never resets them.
            mainBinding.iconView.rotation = 45F
            mainBinding.root.alpha = .5F
            actionListener.onUiAction(count, NoteEvent.NOTE_SUGGESTION,data)
        }
        mainBinding.iconView.setOnClickListener {  actionListener.onUiAction(count, NoteEvent.NOTE_SUGGESTION_REMOVED, viewData)}
    }
}
