/*
 * DiffUtil rules for note suggestion rows, keyed by their text alone.
 */
package delegates

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.models.NoteSuggestionData

/**
 * Suggestions have no id; the text identifies them.
 */
class SuggestionItemDelegate : DiffUtil.ItemCallback<NoteSuggestionData>() {

    /**
     * Changing the text turns the row into a removal plus an insertion rather than an in-place
     * change.
     */
    override fun areItemsTheSame(oldItem: NoteSuggestionData, newItem: NoteSuggestionData): Boolean =
        oldItem.content == newItem.content

    /**
     * Asked only for text-matched pairs; an unequal pair is rebound.
     */
    override fun areContentsTheSame(oldItem: NoteSuggestionData, newItem: NoteSuggestionData): Boolean =
        oldItem == newItem
}
