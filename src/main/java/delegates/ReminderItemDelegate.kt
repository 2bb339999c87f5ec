/*
 * DiffUtil rules for reminder suggestion rows, which are keyed only by their text.
 */
package delegates

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.models.ReminderSuggestionData

/**
 * Reminder suggestions have no id; the text identifies them.
 */
class ReminderItemDelegate : DiffUtil.ItemCallback<ReminderSuggestionData>() {

    /**
     * Editing the text breaks the match, so DiffUtil shows the row as removed and a new one
     * inserted, not as changed.
     */
    override fun areItemsTheSame(oldItem: ReminderSuggestionData, newItem: ReminderSuggestionData): Boolean =
        oldItem.content == newItem.content

    /**
     * Asked only for pairs with equal text; an unequal pair is rebound.
     */
    override fun areContentsTheSame(oldItem: ReminderSuggestionData, newItem: ReminderSuggestionData): Boolean =
        oldItem == newItem
}
