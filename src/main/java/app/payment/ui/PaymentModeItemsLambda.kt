/*
 * Renders the payment channel at a list index by passing it, its index and the click callback to
 * upiIntentComposeItem, then adds an 8dp gap below it.
 */
package app.payment.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.payment.model.PayChannel

/**
 * Extracted from LazyListScope.itemsIndexed
 */
internal class PaymentModeItemsLambda(val items: List<PayChannel>, val onItemClick: (Int) -> Unit) {
    /**
     * The index both picks the channel from items and is passed on to upiIntentComposeItem
     * together with onItemClick.
     */
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val channel = items[index]
        upiIntentComposeItem(channel, index, onItemClick)
        Spacer(modifier = Modifier.height(8.dp))
    }
}
