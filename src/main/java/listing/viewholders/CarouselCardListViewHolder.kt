package listing.viewholders

import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BindingListAdapter
import app.binding.BindingViewHolder
import app.databinding.CarouselPagerBinding
import app.enums.ListingCardEvent
import app.listing.adapter.CarouselCardDelegate
import app.listing.handlers.NoteActionListener
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

class CarouselCardListViewHolder(binding: ViewDataBinding, uiAction: NoteActionListener<ListingCardEvent>
) : BindingViewHolder<PropertyListItemSealed.CarouselMapModel, ListingCardEvent>(binding, uiAction) {

    /**
     * Built once with the position at construction time; bind overwrites this key before each
     * later use.
     */
    private val cardExtras = bundleOf("parent_adapter_position" to layoutPosition)

    /**
     * Holds the listener added by the last bind so the next bind can remove it.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    /**
     * Lazy for the holder's lifetime; the parent position in its extras is refreshed on each bind.
     */
    private val cardAdapter: BindingListAdapter<PropertyListItemSealed.CarouselCardModel, ListingCardEvent> by lazy {
        BindingListAdapter(
            diffUtil = CarouselCardDelegate(),
            actionListener = actionListener,
            extras = cardExtras
        )
    }

    override fun bind(viewData: PropertyListItemSealed.CarouselMapModel) {
        super.bind(viewData)
        if (binding is CarouselPagerBinding) {
            binding.executePendingBindings()
            cardExtras.putInt("parent_adapter_position", layoutPosition)
            binding.recyclerView.adapter = cardAdapter
            binding.pagerIndicator.attachToRecyclerView(binding.recyclerView)

            // Without this removal, each rebind of a recycled holder would add another listener
            // that checks an older item's cards.
            scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
            binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                    // With 3 cards, a first visible position of 3 or 6 triggers
                    // scrollToPosition(0) while 4 does not, and position 0 is excluded. The
                    // isNullOrEmpty test comes first, so the modulo never divides by the fallback
                    // 0.
                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()
                    // Jump back to the first card after each full pass through the cards
                    if (firstVisiblePosition != 0 && !viewData.cards.isNullOrEmpty() && firstVisiblePosition % (viewData.cards?.size ?: 0) == 0) {
                        recyclerView.layoutManager!!
                            .scrollToPosition(0)
                    }
                }
            }.also { scrollListener = it })

            // Submitted after the adapter and listener are in place; a null cards list is passed
            // as is.
            cardAdapter.submitList(viewData.cards)

        }
    }

}
