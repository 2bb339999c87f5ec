/*
 * Renders the saved instrument at a list index by passing it, its index, and the select and remove
 * callbacks to oneClickSavedInstrumentItem.
 */
package app.payment.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selrezo.calrador.data.models.PaymentModeUI

/**
 * Extracted from LazyListScope.itemsIndexed
 */
internal class SavedInstrumentItemsLambda(val items: List<PaymentModeUI.SavedInstrument>, val onModeSelected: (PaymentModeUI.SavedInstrument, Int) -> Unit, val onModeRemoved: (PaymentModeUI.SavedInstrument) -> Unit) {
    /**
     * An index outside items throws from items.get before anything is drawn.
     */
    @Composable
    operator fun invoke(item: LazyItemScope, index: Int) {
        val instrument = items.get(index)
        oneClickSavedInstrumentItem(instrument, index, onModeSelected, onModeRemoved)
    }
}
