/*
 * Binds the assistance-plan advert card. When the binding is the expected layout, it flushes
 * pending bindings and restores saved state from the bundle given at construction. It then shows
 * the content, hides the image and wires two click targets. The whole card and the action button
 * both report AssistancePlanAdClick with this holder's count and the bound item, so the listener
 * cannot tell them apart.
 */
package listing.viewholders

import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import app.binding.BindingViewHolder
import app.databinding.AssistancePlanBaseBinding
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

class AssistancePlanAdViewHolder(
        binding: ViewDataBinding,
        private val uiAction: NoteActionListener<ListingCardEvent>,
        private val bundle: Bundle?,
) : BindingViewHolder<PropertyListItemSealed.AssistancePlanAdData, ListingCardEvent>(binding, uiAction) {

    override fun bind(viewData: PropertyListItemSealed.AssistancePlanAdData) {
        super.bind(viewData)

        // Any other binding type leaves the views untouched after super.bind.
        if (binding is AssistancePlanBaseBinding) {
            binding.executePendingBindings()
            binding.restoreState(bundle)

            binding.contentLayout.visibility = View.VISIBLE
            binding.imageView.visibility = View.GONE

            binding.rootCard.setOnClickListener {
                uiAction.onUiAction(
                        this@AssistancePlanAdViewHolder.count,
                        ListingCardEvent.AssistancePlanAdClick,
                        viewData
                )
            }

            binding.actionButton.setOnClickListener {
                uiAction.onUiAction(
                        this@AssistancePlanAdViewHolder.count,
                        ListingCardEvent.AssistancePlanAdClick,
                        viewData
                )
            }
        }
    }
}
