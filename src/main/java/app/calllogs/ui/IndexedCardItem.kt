/*
 * Draws the pending call card for one list position by passing the item at that index, the index
 * itself and the event callback to PendingCallCard.
 */
package app.calllogs.ui

import app.enums.PendingCardEvent
import lists.ItemScope
import androidx.compose.runtime.Composable
import com.selrezo.app.features.call_logs_list.model.NotContactedListModel

class IndexedCardItem(
    private val list: List<NotContactedListModel>,
    private val onEvent: (
        Int,
        PendingCardEvent,
        NotContactedListModel?
    ) -> Unit,
) {
    @Composable
    fun drawIndexedItem(item: ItemScope, index: Int) {
        // list[index] throws when the index is out of range, so the caller's item count must match
        // the list size.
        PendingCallCard(
            list[index],
            index,
            onEvent
        )
    }
}
