/*
 * Binds the WhatsApp alert row, wiring its icon to close the alert and its toggle to switch it.
 * Each click reports a ListingCardEvent and the bound item, together with count from the base
 * holder, to the shared uiAction listener.
 */
package listing.viewholders

import android.view.View
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.WhatsAppItemBinding
import app.enums.ListingCardEvent
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import app.listing.handlers.NoteActionListener

class WhatsAppItemViewHolder(
    binding: ViewDataBinding,
    private val uiAction: NoteActionListener<ListingCardEvent>,
) : BindingViewHolder<PropertyListItemSealed.WhatsAppItem, ListingCardEvent>(binding, uiAction) {

    private fun closeWhatsAppAlert(viewData: PropertyListItemSealed.WhatsAppItem, view: View?) {
        uiAction.onUiAction(count, ListingCardEvent.WhatsAppAlertClose, viewData)
    }

    private fun toggleWhatsAppAlert(viewData: PropertyListItemSealed.WhatsAppItem, view: View?) {
        uiAction.onUiAction(count, ListingCardEvent.WhatsAppAlertSwitch, viewData)
    }

    override fun bind(viewData: PropertyListItemSealed.WhatsAppItem) {
        super.bind(viewData)

        if (binding !is WhatsAppItemBinding) return
        val viewBinding = binding as WhatsAppItemBinding
        viewBinding.executePendingBindings()

        // Listeners are set again on every bind so that they capture the item bound now. Otherwise
        // a recycled holder would report its previous item.
        viewBinding.icon.setOnClickListener {
            closeWhatsAppAlert(viewData, it)
        }
        viewBinding.toggle.setOnClickListener {
            toggleWhatsAppAlert(viewData, it)
        }
    }
}
