/*
 * Binds one carousel card. After the base bind it flushes data binding and passes the saved-state
 * bundle to the layout as extras. It then switches the info group and the favourite icon by
 * whether the item's maintenance value is present.
 */
package listing.viewholders

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.R
import app.databinding.CarouselCardBaseBinding
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

class CarouselCardViewHolder3(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>,
    private val savedState: Bundle?
) : BindingViewHolder<PropertyListItemSealed.CarouselCardModel, ListingCardEvent>(binding, uiAction) {

    override fun bind(viewData: PropertyListItemSealed.CarouselCardModel) {
        super.bind(viewData)
        // Any other binding type gets only the base bind, and the casts below rely on this check.
        if (binding !is CarouselCardBaseBinding) return
        binding.executePendingBindings()
        (binding as CarouselCardBaseBinding).setExtras(savedState)
        // A null or empty maintenance value takes the else branch. Both branches set both views,
        // so a recycled card never keeps the previous item's state.
        if (viewData.maintenance?.isNotEmpty() == true){
            (binding as CarouselCardBaseBinding).infoGroup.visibility = View.GONE
            (binding as CarouselCardBaseBinding).favoriteIcon.setImageResource(R.drawable.ic_result_card_unfav_icon)
        } else {
            (binding as CarouselCardBaseBinding).favoriteIcon.setImageResource(R.drawable.ic_favorite_card_disabled)
            (binding as CarouselCardBaseBinding).infoGroup.visibility = View.VISIBLE
        }
    }
}
