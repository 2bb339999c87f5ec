package listing.viewholders

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import app.binding.BindingListAdapter
import app.binding.BindingViewHolder
import app.databinding.PropertyListItemBinding6
import app.enums.ListingCardEvent
import app.listing.adapter.CarouselCardDelegate
import app.listing.handlers.NoteActionListener
import app.model.PropertyListType
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.utilities.AppUtilities2
import resources.DrawableLoader
import androidx.recyclerview.widget.PagerSnapHelper

class CarouselMapViewHolder(
    binding: ViewDataBinding,
    uiAction: NoteActionListener<ListingCardEvent>,
) : BindingViewHolder<PropertyListItemSealed.CarouselMapModel, ListingCardEvent>(binding, uiAction) {

    /**
     * Kept between binds so the listener from the previous item can be removed before a new one is
     * added.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    override fun bind(viewData: PropertyListItemSealed.CarouselMapModel) {
        super.bind(viewData)
        if (binding is PropertyListItemBinding6) {
            binding.executePendingBindings()

            // Local lazy delegate: the adapter is created on first read, where it is set on the
            // RecyclerView, so its extras capture layoutPosition at that point. Every bind makes a
            // new adapter.
            val carouselAdapter: BindingListAdapter<PropertyListItemSealed.CarouselCardModel, ListingCardEvent> by lazy {
                BindingListAdapter(
                    diffUtil = CarouselCardDelegate(),
                    actionListener = actionListener,
                    extras = bundleOf("parent_adapter_position" to layoutPosition)
                )
            }

            if (!viewData.eventSent) {
                // The action name is "carousel_" followed by the type's tracking label and
                // "_show", sent with two empty maps.
                AppUtilities2
                        .getInstance()
                        .trackEvent(
                                "property_list",
                                "carousel" + "_" + PropertyListType.toTrackingLabel(viewData.type) + "_show",
                                HashMap<String, String>(),
                                HashMap<String, String>()
                        )
                viewData.eventSent = true
            }

            // Only PREMIUM_PROPERTIES changes this; every other type keeps the base colour for the
            // unselected indicator dots.
            var color: Int = R.color.base_color
            when (viewData.type) {
                PropertyListType.PREMIUM_PROPERTIES -> {
                    binding.extraView.visibility = View.GONE
                    binding.headerLayout.background = DrawableLoader.getDrawable(
                            binding.titleText.context,
                            R.drawable.bg_grad_kp_on_listing
                    )
                    binding.titleText.text = binding.titleText.getContext().getString(R.string.exclusive_for_kp_title)
                    binding.actionText.text = binding.actionText.getContext().getString(R.string.explore)
                    binding.actionText.setTextColor(ContextCompat.getColor(binding.actionText.getContext(), R.color.listing_page_kp_blue))
                    color = R.color.listing_page_kp_orange
                }
                PropertyListType.RECOMMENDED_PROPERTIES -> {
                    val userName =
                            AppController.getInstance().userName
                    // extraView is shown only when the user name is non-null and non-empty and
                    // listingType is one of these two values.
                    if (userName != null && userName.length > 0 && (AppController.getInstance().listingType == 201 || AppController.getInstance().listingType == 202)) {
                        binding.extraView.visibility = View.VISIBLE
                    } else {
                        binding.extraView.visibility = View.GONE
                    }
                    binding.titleText.text = binding.titleText.getContext().getString(R.string.top_rated_listings)
                }
                PropertyListType.HIGHER_BUDGET_PROPERTIES -> {
                    binding.extraView.visibility = View.VISIBLE
                    binding.titleText.text = binding.titleText.getContext().getString(R.string.higher_budget_title)
                }
                else -> {
                }
            }

            binding.recyclerView.adapter = carouselAdapter
            val snapHelper: SnapHelper = PagerSnapHelper()
            // SnapHelper.attachToRecyclerView throws if the RecyclerView already has a fling
            // listener. So a snap helper is attached only on the first bind of this RecyclerView,
            // and the new instance is dropped on later binds.
            if (binding.recyclerView.onFlingListener == null) {
                snapHelper.attachToRecyclerView(binding.recyclerView)
            }
            binding.pagerIndicator.attachToRecyclerView(binding.recyclerView)
            binding.pagerIndicator.setDotColor(ContextCompat.getColor(binding.pagerIndicator.getContext(), color))
            binding.pagerIndicator.setSelectedDotColor(
                    ContextCompat.getColor(
                            binding.pagerIndicator.getContext(),
                            R.color.carousel_selection_dot
                    )
            )

            // Removing the old listener first stops rebinds from stacking listeners that each
            // check an older item's cards.
            scrollListener?.let { binding.recyclerView.removeOnScrollListener(it) }
            val listener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                    // With 4 cards, a first visible position of 4 or 8 scrolls back to 0 and 5
                    // does not. The emptiness test comes before the modulo, so it never divides by
                    // 0.
                    val firstVisiblePosition = layoutManager.findFirstVisibleItemPosition()

                    // Jump back to the first card after each full pass through the cards
                    if (firstVisiblePosition != 0 && !viewData.cards.isNullOrEmpty() && firstVisiblePosition % (viewData.cards?.size ?: 0) == 0) {
                        recyclerView.layoutManager!!
                                .scrollToPosition(0)
                    }
                }

            }
            scrollListener = listener
            binding.recyclerView.addOnScrollListener(listener)


            // Cards are submitted last, after the adapter, snap helper, indicator and listener are
            // set.
            carouselAdapter.submitList(viewData.cards)
        }
    }

}
