/*
 * Draws a DefaultLastCard as a lazy row item, fixed at 172 dp wide and 170 dp high, that shares
 * the row's event callback; the item scope goes unused.
 */
package app.calllogs.ui

import app.enums.PendingCardEvent
import lists.ItemScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selrezo.app.features.call_logs_list.model.NotContactedListModel

class LazyRowCardItem(
    private val onEvent: (
        Int,
        PendingCardEvent,
        NotContactedListModel?
    ) -> Unit,
) {
    @Composable
    fun drawLazyRowItem(item: ItemScope) {
        DefaultLastCard(
            onEvent, Modifier
                .width(172.dp)
                .height(170.dp)
        )
    }
}
