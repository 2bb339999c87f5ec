/*
 * Binds the nearby-section divider row, which needs nothing beyond the base bind. Pending bindings
 * are flushed immediately rather than on the next frame.
 */
package listing.viewholders

import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

class NearByDividerViewHolder(
    binding: ViewDataBinding, uiAction: NoteActionListener<ListingCardEvent>
) : BindingViewHolder<PropertyListItemSealed.NearByDivider, ListingCardEvent>(
    binding, uiAction
) {

    override fun bind(viewData: PropertyListItemSealed.NearByDivider) {
        super.bind(viewData)
        binding.executePendingBindings()
    }
}
