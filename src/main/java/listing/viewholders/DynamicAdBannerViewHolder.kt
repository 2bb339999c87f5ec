package listing.viewholders

import android.text.TextUtils
import android.view.View
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.ImageCardBaseBinding
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.bumptech.glide.Glide
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

class DynamicAdBannerViewHolder(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>
) : BindingViewHolder<PropertyListItemSealed.DynamicAdsRequiredData, ListingCardEvent>(binding, uiAction) {

    override fun bind(viewData: PropertyListItemSealed.DynamicAdsRequiredData) {
        super.bind(viewData)

        if (binding is ImageCardBaseBinding) {
            binding.executePendingBindings()

            // TextUtils.isEmpty is true for both null and zero-length text, so either one hides
            // the card.
            if (!TextUtils.isEmpty(viewData.bannerUrl)) {
                binding.cardView.visibility = View.VISIBLE
                // The request is tied to the item view's context, and the image fills in once
                // Glide finishes loading.
                Glide.with(itemView.context)
                    .load(viewData.bannerUrl)
                    .fitCenter()
                    .into(binding.imageView)
            } else {
                // The card is set back to VISIBLE when a later item has a URL.
                binding.cardView.visibility = View.GONE
            }
        }
    }
}
