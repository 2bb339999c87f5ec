/*
 * Binds a carousel listing card, showing either the view-contact state or the free contact-owner
 * state from the model. It turns taps on the favourite icon, the price text and the chat image
 * into ListingCardEvent calls. Every tap reaches the listener through onUiActionWithState with the
 * holder's count, the model and the constructor bundle.
 */
package listing.viewholders

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.CarouselCardBinding2
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel

class CarouselCardViewHolder(
    viewDataBinding: ViewDataBinding,
    private val uiAction: NoteActionListener<ListingCardEvent>, private val bundle: Bundle?
) : BindingViewHolder<CarouselCardModel, ListingCardEvent>(viewDataBinding, uiAction) {

    override fun bind(viewData: CarouselCardModel) {
        super.bind(viewData)
        // A binding of any other type ends the bind after super.bind and leaves the views
        // untouched.
        val binding = binding as? CarouselCardBinding2 ?: return
        binding.executePendingBindings()
        binding.savedState = bundle

        // A null contacted counts as not contacted, which shows the contact-owner text and hides
        // both the price icon and the chat image.
        if (viewData.contacted == true) {
            binding.includedPrice.textView.setText(R.string.view_contact)
            binding.includedPrice.imageView.visibility = View.VISIBLE
            binding.image.visibility = View.VISIBLE
        } else {
            binding.includedPrice.textView.setText(R.string.contact_owner_free)
            binding.includedPrice.imageView.visibility = View.GONE
            binding.image.visibility = View.GONE
        }

        // Listeners are set again on every bind, so each lambda captures the model now shown and
        // not one from a row this view was recycled from.
        binding.favoriteIcon.setOnClickListener {
            onShortlistClick(viewData, this)
        }

        binding.includedPrice.textView.setOnClickListener {
            onContactOwnerClick(this, viewData)
        }

        binding.image.setOnClickListener {
            onOpenChatClick(this, viewData)
        }
    }

    /**
     * The icon changes only when the AppController flag sectionD is on. It mirrors
     * viewData.shortlisted as it is at tap time: true gives the filled drawable and false gives
     * the outline. The event is sent in both cases.
     */
    private fun onShortlistClick(viewData: CarouselCardModel, holder: CarouselCardViewHolder) {
        if (AppController.getInstance().sectionD) {
            val binding = binding as CarouselCardBinding2
            if (viewData.shortlisted) {
                binding.favoriteIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        binding.favoriteIcon.context, R.drawable.ic_favourite_filled_c2
                    )
                )
            } else {
                binding.favoriteIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        binding.favoriteIcon.context, R.drawable.ic_favorite_c2
                    )
                )
            }
        }
        holder.uiAction.onUiActionWithState(
            holder.count, ListingCardEvent.ShortListClicked, viewData, holder.bundle
        )
    }

    private fun onContactOwnerClick(
        holder: CarouselCardViewHolder, viewData: CarouselCardModel
    ) {
        holder.uiAction.onUiActionWithState(
            holder.count, ListingCardEvent.ContactOwnerClick, viewData, holder.bundle
        )
    }

    private fun onOpenChatClick(
        holder: CarouselCardViewHolder, viewData: CarouselCardModel
    ) {
        holder.uiAction.onUiActionWithState(
            holder.count, ListingCardEvent.OpenChat, viewData, holder.bundle
        )
    }
}
