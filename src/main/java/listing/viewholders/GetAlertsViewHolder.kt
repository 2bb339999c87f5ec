/*
 * Binds a get-alerts card: after the base bind and flushing pending data-binding work, it loads
 * the bell drawable into leftIcon through Glide as an animated GIF.
 */
package listing.viewholders

import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.AlertItemBinding2
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.bumptech.glide.Glide
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

public class GetAlertsViewHolder(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>
) : BindingViewHolder<PropertyListItemSealed.GetAlertsItem, ListingCardEvent>(binding, uiAction) {

    override fun bind(viewData: PropertyListItemSealed.GetAlertsItem) {
        super.bind(viewData)
        (binding as? AlertItemBinding2)?.run {
            executePendingBindings()
            // asGif makes Glide decode the resource as a GIF, so the drawable must be in that
            // format.
            Glide.with(leftIcon).asGif().load(R.drawable.ic_bell_filled).into(leftIcon)
        }
    }
}
