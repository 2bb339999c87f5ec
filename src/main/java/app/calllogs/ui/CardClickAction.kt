/*
 * Wraps one card's index and model into a no-argument callback that, when invoked, reports a
 * CallLogCardClick event through the shared onEvent handler.
 */
package app.calllogs.ui

import app.enums.PendingCardEvent
import com.selrezo.app.features.call_logs_list.model.NotContactedListModel

class CardClickAction(
    private val onEvent: (
        Int,
        PendingCardEvent,
        NotContactedListModel?
    ) -> Unit,
    private val index: Int,
    private val model: NotContactedListModel?,
) : Function0<Unit> {
    override fun invoke() {
        onEvent(
            index,
            PendingCardEvent.CallLogCardClick, model
        )
    }
}
