package listing.viewholders

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.CarouselCardBinding3
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.utilities.setMargins

class CarouselCardViewHolder2(
    binding: ViewDataBinding,
    private val uiAction: NoteActionListener<ListingCardEvent>,
    private val bundle: Bundle?,
) : BindingViewHolder<PropertyListItemSealed.CarouselCardModel, ListingCardEvent>(binding, uiAction) {

    override fun bind(viewData: PropertyListItemSealed.CarouselCardModel) {
        super.bind(viewData)
        if (binding is CarouselCardBinding3) {
            binding.executePendingBindings()
            binding.restoreState(bundle)
            binding.includedBinding.root.setBackgroundResource(
                    R.drawable.carousel_button
            )
            binding.includedBinding.textView.setMargins(top = 8, bottom = 8)
            binding.includedBinding.textView.setTextColor(ContextCompat.getColor(binding.includedBinding.textView.context, R.color.white))
            binding.includedBinding.imageView.setColorFilter(ContextCompat.getColor(binding.includedBinding.imageView.context, R.color.white), PorterDuff.Mode.SRC_IN)

            // contacted is compared to true, so null counts as false: an item with contacted null
            // gets the contact-owner text, no chat image and a visible shortlist icon.
            if (viewData.contacted==true){
                binding.includedBinding.textView.setText(R.string.message_cap)
                binding.includedBinding.imageView.visibility=View.VISIBLE
                // A contacted card swaps the bottom shortlist icon for the chat image; INVISIBLE
                // keeps the icon's space in the layout, while GONE in the other branch removes the
                // chat image's space.
                binding.image.visibility = View.VISIBLE
                binding.imageBottom.visibility = View.INVISIBLE
            }else{
                binding.includedBinding.textView.setText(R.string.contact_owner)
                binding.includedBinding.imageView.visibility = View.GONE
                binding.image.visibility = View.GONE
                binding.imageBottom.visibility = View.VISIBLE
            }

            binding.imageBottom.setOnClickListener {
                // With the sectionD flag on, the icon flips at once from the current shortlisted
                // value: true shows the normal icon, false the filled one. shortlisted itself is
                // not changed here.
                if (AppController.getInstance().sectionD) {
                    if (viewData.shortlisted) {
                        binding.imageBottom.setImageDrawable(ContextCompat.getDrawable(binding.imageBottom.context, R.drawable.shortlist_normal_blue))
                    } else {
                        binding.imageBottom.setImageDrawable(ContextCompat.getDrawable(binding.imageBottom.context, R.drawable.ic_shortlist_fill))
                    }
                }
                uiAction.onUiActionWithState(
                        count,
                        ListingCardEvent.ShortListClicked,
                        viewData,
                        bundle
                )

            }

            binding.includedBinding.textView.setOnClickListener {
                uiAction.onUiActionWithState(
                        count,
                        ListingCardEvent.ContactOwnerClick,
                        viewData,
                        bundle
                )
            }
            binding.image.setOnClickListener {
                uiAction.onUiActionWithState(
                        count,
                        ListingCardEvent.OpenChat,
                        viewData,
                        bundle
                )
            }
        }
    }
}
