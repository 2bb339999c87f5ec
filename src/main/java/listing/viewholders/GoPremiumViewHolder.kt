/*
 * Binds a premium upsell card. It greets the user by the name read from AppPreferences, sets a
 * two-colour HTML title and loops the card's animation indefinitely. Taps on both the content area
 * and the call-to-action button reach the shared action listener as GoPremiumBannerClick events,
 * carrying the bound item and the holder's adapter position.
 */
package listing.viewholders

import android.animation.ValueAnimator
import android.text.Html
import android.view.View
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.PropertyCardBaseBinding
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.utilities.AppPreferences

public class GoPremiumViewHolder(
    binding: ViewDataBinding,
    private val uiAction: NoteActionListener<ListingCardEvent>
) : BindingViewHolder<PropertyListItemSealed.GoPremiumItem, ListingCardEvent>(binding, uiAction) {

    /**
     * bindingAdapterPosition is read at tap time, not at bind time, so the event carries where the
     * item sits when it is tapped.
     */
    private fun onPremiumBannerClick(viewData: PropertyListItemSealed.GoPremiumItem, view: View) {
        uiAction.onUiAction(
            bindingAdapterPosition,
            ListingCardEvent.GoPremiumBannerClick,
            viewData
        )
    }

    private fun onPremiumButtonClick(viewData: PropertyListItemSealed.GoPremiumItem, view: View) {
        uiAction.onUiAction(
            bindingAdapterPosition,
            ListingCardEvent.GoPremiumBannerClick,
            viewData
        )
    }

    override fun bind(viewData: PropertyListItemSealed.GoPremiumItem) {
        super.bind(viewData)
        (binding as? PropertyCardBaseBinding)?.apply {
            executePendingBindings()

            subtitleView.text = "Hi " + AppPreferences.getUserName()
            titleView.text =
                Html.fromHtml("<font color=#464646>Rent out your property with </font> <font color=#419387>100% assurance!</font>")
            // INFINITE keeps the animation looping after playAnimation starts it, and
            // playAnimation runs again on every bind.
            animationView.repeatCount = ValueAnimator.INFINITE
            animationView.playAnimation()
            // The listeners capture this bind's item, and each bind replaces them, so a tap always
            // reports the item bound last.
            contentLayout.setOnClickListener {
                onPremiumBannerClick(viewData, it)
            }
            ctaButton.setOnClickListener {
                onPremiumButtonClick(viewData, it)
            }

        }
    }
}
