package app.listing.adapter

import androidx.recyclerview.widget.DiffUtil
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel

/**
 * Carousel cards match by card id; any other change rebinds the card.
 */
class CarouselCardDelegate : DiffUtil.ItemCallback<CarouselCardModel>() {

    override fun areItemsTheSame(oldItem: CarouselCardModel, newItem: CarouselCardModel): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CarouselCardModel, newItem: CarouselCardModel): Boolean =
        oldItem == newItem
}
