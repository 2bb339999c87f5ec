/*
 * Binds a nearby-localities row. The base bind runs first, then pending data bindings execute
 * immediately so the row shows its data as soon as bind returns.
 */
package listing.viewholders

import android.os.Bundle
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

class NearByLocalitiesViewHolder2(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>,
    private val savedState: Bundle?
) : BindingViewHolder<PropertyListItemSealed.NearByLocalitiesData, ListingCardEvent>(binding, uiAction) {
    override fun bind(viewData: PropertyListItemSealed.NearByLocalitiesData) {
        super.bind(viewData)
        binding.executePendingBindings()
    }
}
