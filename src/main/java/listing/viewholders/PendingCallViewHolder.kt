/*
 * Hosts a Compose card inside a data-binding row. Each bind replaces the ComposeView content with
 * PendingCallCard for the given CarouselMapModel and passes it the holder's uiAction, so clicks
 * inside the card go straight to the listing listener. A row whose binding is not an
 * AbstractComposeViewBinding is left unset.
 */
package listing.viewholders

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.AbstractComposeViewBinding
import app.enums.ListingCardEvent
import app.listing.compose.PendingCallCard
import app.listing.handlers.NoteActionListener
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselMapModel

class PendingCallViewHolder(
    viewDataBinding: ViewDataBinding,
    val uiAction: NoteActionListener<ListingCardEvent>,
    private val args: Bundle? = null
) : BindingViewHolder<CarouselMapModel, ListingCardEvent>(viewDataBinding, uiAction) {

    override fun bind(viewData: CarouselMapModel) {
        super.bind(viewData)
        val composeBinding = binding as? AbstractComposeViewBinding ?: return
        binding.executePendingBindings()
        composeBinding.composeView.setContent {
            PendingCallCard(
                mainCard = viewData, actionListener = uiAction
            )
        }
    }
}
