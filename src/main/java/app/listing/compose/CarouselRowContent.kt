/*
 * Turns the cards of an optional carousel model into items of a lazy list, rendering each card as
 * a CallCard that shares one visibility state and one event listener.
 */
package app.listing.compose

import androidx.compose.runtime.MutableState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.ui.Modifier
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.utilities.CrashLogger

class CarouselRowContent(
    private val model: PropertyListItemSealed.CarouselMapModel?,
    private val visibleState: MutableState<Boolean>,
    private val listener: NoteActionListener<ListingCardEvent>
) {

    @OptIn(ExperimentalFoundationApi::class)
    fun buildRow(scope: LazyListScope) {
        // A null model yields an empty list, so the row adds no items instead of failing.
        val cards = model?.cards ?: emptyList()
        scope.itemsIndexed(cards) { index, item ->
            CrashLogger.logDebug("pending_calls", "composing:")
            // Each card gets its position index and an animated placement modifier, which is why
            // the method opts into the experimental foundation API.
            CallCard(
                visibleState,
                Modifier.animateItemPlacement(),
                index,
                item,
                listener
            )
        }
    }
}
