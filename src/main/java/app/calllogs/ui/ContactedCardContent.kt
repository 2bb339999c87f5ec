/*
 * Draws the card for a contacted entry. It builds a label from the time difference between now and
 * the model's registration date, then passes that label to CardContents along with the index,
 * model and event callback.
 */
package app.calllogs.ui

import app.enums.PendingCardEvent
import app.layout.CardScope
import androidx.compose.runtime.Composable
import com.selrezo.app.features.call_logs_list.model.NotContactedListModel
import com.selrezo.app.utilities.AppUtilities

class ContactedCardContent(
    private val model: NotContactedListModel?,
    private val index: Int,
    private val onEvent: (
        Int,
        PendingCardEvent,
        NotContactedListModel?
    ) -> Unit,
) {
    @Composable
    fun drawContactedCard(card: CardScope) {
        // A null model falls back to a registration date of 0L.
        val daysAgo = AppUtilities
            .getTimeDifference(
                System.currentTimeMillis(),
                model?.registrationDate ?: 0L
            )
        // Zero or negative differences read as today; for example, 3 gives "Contacted 3 days ago".
        val text = if (daysAgo <= 0) "Contacted Today" else "Contacted $daysAgo days ago"
        CardContents(
            index,
            model,
            text,
            onEvent
        )
    }
}
