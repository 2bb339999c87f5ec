package listing.viewholders

import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.CarouselMapBinding
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

/**
 * Carries no card data; it calls o() only when the binding is a CarouselMapBinding and leaves
 * other bindings untouched.
 */
class CarouselCardPlaceholderViewHolder(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>,
) : BindingViewHolder<PropertyListItemSealed.CarouselCardModel, ListingCardEvent>(binding, uiAction) {

    override fun bind(viewData: PropertyListItemSealed.CarouselCardModel) {
        super.bind(viewData)
        if (binding is CarouselMapBinding) {
            binding.executePendingBindings()
        }
    }

}
