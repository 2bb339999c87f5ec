/*
 * Binds a carousel-map row. On the first bind of a given model it sends a one-time "show" tracking
 * event labelled by the list type. It then wires a horizontal RecyclerView with a paging snap, a
 * page indicator and the card list. A view-all control is shown only for top-project lists. The
 * model's eventSent flag is the state that stops the event from firing again when the same model
 * is rebound during scrolling.
 */
package listing.viewholders

import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.SnapHelper
import app.listing.adapter.CarouselCardDelegate
import app.model.PropertyListType
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselMapModel
import com.selrezo.app.utilities.AppUtilities2
import app.binding.BindingViewHolder
import app.binding.BindingListAdapter
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import app.databinding.CarouselMapBinding
import androidx.recyclerview.widget.PagerSnapHelper

class CarouselMapViewHolder2(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>,
) : BindingViewHolder<CarouselMapModel, ListingCardEvent>(binding, uiAction) {

    /**
     * Kept in a field so onViewAllClicked can reach the listener after construction.
     */
    private val actionHandler: NoteActionListener<ListingCardEvent> = uiAction

    /**
     * Built on first use and then reused for every later bind of this holder, so a recycled row
     * keeps one adapter instance.
     */
    private val cardAdapter: BindingListAdapter<CarouselCardModel, ListingCardEvent> by lazy {
        BindingListAdapter(
            CarouselCardDelegate(), uiAction
        )
    }

    override fun bind(viewData: CarouselMapModel) {
        super.bind(viewData)
        // The flag is on the model, so the event fires once per model object rather than once per
        // bind; a freshly built model with eventSent false fires again.
        if (!viewData.eventSent){
            AppUtilities2.getInstance().trackEvent("property_list","carousel_${PropertyListType.toTrackingLabel(viewData.type)}_show", HashMap<String, String>(), HashMap<String, String>())
            viewData.eventSent = true
        }
        // For any other binding type, bind stops here after tracking and leaves the row untouched.
        val itemView = binding as? CarouselMapBinding ?: return
        itemView.executePendingBindings()
        with(itemView) {
            recyclerView.adapter = cardAdapter
            val mSnapHelper: SnapHelper = PagerSnapHelper()
            // A snap helper can only be attached once per RecyclerView
            if (recyclerView.onFlingListener == null) {
                // Attaching installs the helper as the RecyclerView's fling listener, which is
                // what the null check above detects; on later binds the new helper is simply
                // dropped.
                mSnapHelper.attachToRecyclerView(recyclerView)
            }
            pagerIndicator.attachToRecyclerView(recyclerView)
            cardAdapter.submitList(viewData.cards)
            // Both branches set visibility because a recycled row may still carry the state of a
            // previous model.
            if (viewData.type == PropertyListType.TOP_PROJECTS){
                priceView.visibility = View.VISIBLE
                priceView.setOnClickListener { onViewAllClicked(viewData, it) }
            }else{
                priceView.visibility = View.GONE
            }
        }

    }
    
    /**
     * Reports the tap with the holder's count value and the whole model; the clicked view itself
     * is not used.
     */
    private fun onViewAllClicked(viewData: CarouselMapModel, view: View) {
        actionHandler.onUiAction(
            count,
            ListingCardEvent.ViewAllClicked,
            viewData
        )
    }
}
