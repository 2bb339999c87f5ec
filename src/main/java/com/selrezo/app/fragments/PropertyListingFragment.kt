package com.selrezo.app.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.BindingListAdapter
import app.enums.ListingCardEvent
import app.listing.adapter.PropertyListItemDiffCallback
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.ListingViewModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed

/**
 * The list half of NewListingActivity: the search results of the activity's ListingViewModel,
 * shown card by card. Taps on a card go to the view model; the next page is asked for near the
 * end of the list, and the rows seen are reported once scrolling stops. requestCode() is the code
 * under which a page opened from the listing comes back to have the results refreshed (the
 * activity's refresh request code).
 */
class PropertyListingFragment : Fragment() {

    private val viewModel: ListingViewModel by activityViewModels()
    private lateinit var adapter: BindingListAdapter<PropertyListItemSealed, ListingCardEvent>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_property_listing, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.listing_recycler)
        val progress = view.findViewById<ProgressBar>(R.id.listing_progress)
        val layoutManager = LinearLayoutManager(requireContext())
        recycler.layoutManager = layoutManager
        adapter = BindingListAdapter(PropertyListItemDiffCallback(), viewModel, arguments)
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var askedAt = -1

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Within five rows of the end the next page is asked for, once per list length
                // (the view model would load further pages at once); it drops the call once the
                // last page is in.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 5 && askedAt != adapter.itemCount) {
                    askedAt = adapter.itemCount
                    viewModel.loadNextPage(true, false)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    viewModel.trackPropertyViews(
                        layoutManager.findFirstVisibleItemPosition(),
                        layoutManager.findLastVisibleItemPosition()
                    )
                }
            }
        })
        // A copy: the view model posts its one list again with the next page added to it.
        viewModel.propertyList.observe(viewLifecycleOwner) { items -> adapter.submitList(items?.toList()) }
        viewModel.isLoading.observe(viewLifecycleOwner) { loading ->
            progress.visibility = if (loading == true) View.VISIBLE else View.GONE
        }
        // The activity adds this list without a refresh; its first page is loaded here.
        if (savedInstanceState == null) viewModel.loadSearchData()
    }

    /** The search text the list was loaded for, for sharing the search. */
    fun currentSearchText(): String? = viewModel.getLastSearchQuery()

    companion object {
        private const val REQUEST_CODE = 10101010

        @JvmStatic
        fun newInstance(): PropertyListingFragment = PropertyListingFragment()

        @JvmStatic
        fun requestCode(): Int = REQUEST_CODE
    }
}
