/*
 * Shows the user's own property listings as a feed: a header, up to two preview items with a
 * show-all row when there are more, and a closing info row. The host activity must implement
 * OnPropertyActionListener. It supplies the property list and count and handles navigation and
 * confirmation dialogs, while this fragment answers the adapter's callbacks by tracking analytics
 * events and passing the work to the host. The list is built in onViewCreated and rebuilt with a
 * new adapter whenever a PYP_REFRESH_LIST event arrives on the event bus. That handler is
 * registered for each view and unregistered in onDestroyView.
 */
package com.selrezo.app.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import chat.ActionHandler
import chat.EventBus
import chat.EventType
import com.selrezo.app.R
import com.selrezo.app.adapters.PropertyFeedAdapter
import com.selrezo.app.models.ActivityHeaderModel
import com.selrezo.app.models.ActivityShowAllModel
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.OtherInfoModel
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PypActivityModel
import com.selrezo.app.utilities.AppUtilities2

class PostPropertyFragment : Fragment(), PropertyFeedAdapter.OnActionListener {

    private lateinit var listener: OnPropertyActionListener
    /**
     * Optional callback that runs after each successful list build, so callers can act once the
     * adapter exists.
     */
    private var missCallListener: (() -> Unit)? = null
    private lateinit var backButton: ImageView
    private lateinit var propertiesRecycler: RecyclerView
    private lateinit var adapter: PropertyFeedAdapter
    /**
     * Row models handed to the adapter. The list is replaced with a new one before every rebuild,
     * so old rows are not appended to again.
     */
    private var items: ArrayList<PypActivityModel> = arrayListOf()
    private lateinit var refreshListEventCatcher: ActionHandler

    private fun registerRefreshListener() {
        // Keeps the handler in a field so onDestroyView can unregister this same instance.
        refreshListEventCatcher = ActionHandler(EventType.PYP_REFRESH_LIST) { bundle ->
            onPropertyRefresh(bundle)
        }
        EventBus.register(refreshListEventCatcher)
    }

    private fun onPropertyRefresh(bundle: Bundle?) {
        // Reading the lateinit fields throws if the views, listener or adapter were never set up
        if (propertiesRecycler != null && listener != null && adapter != null) {
            items = arrayListOf()
            populateList()
        }
    }

    private fun setupBackButton() {
        backButton.setOnClickListener { view -> onBackClicked(view) }
    }

    private fun onBackClicked(view: View) {
        goBack()
    }

    private fun bindViews(view: View) {
        backButton = view.findViewById(R.id.ivBack)
        propertiesRecycler = view.findViewById(R.id.rvMyProperties)
        items = arrayListOf()
        populateList()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the listener interface, because every action and all property
        // data come from it; otherwise attaching fails with a RuntimeException.
        if (context is OnPropertyActionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_property_listing, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so a recreated view does not leave an
        // extra handler on the bus.
        EventBus.unregister(refreshListEventCatcher)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, it reapplies its status bar colour and scrolls the
        // list back to the top.
        if (!hidden && context != null) {
            listener.setStatusBarColor2(ContextCompat.getColor(requireContext(), R.color.orangeNB))
            propertiesRecycler.scrollToPosition(0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        setupBackButton()
        registerRefreshListener()
        if (context != null) {
            listener.setStatusBarColor2(ContextCompat.getColor(requireContext(), R.color.orangeNB))
        }
    }

    fun goBack() {
        listener.goBack()
    }

    override fun onAddPropertyClicked() {
        AppUtilities2.getInstance()
            .trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "WhyAdvertiseWithNB")
        listener.openWhyAdvertise()
    }

    override fun expandList() {
        AppUtilities2.getInstance()
            .trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "ViewAll-Open")
        try {
            // Appends the properties after the two previews: with propertyCount 5, indices 2 to 4
            // are added. An index outside the host list throws inside subList before addItems
            // runs, so the exception is only logged and the feed stays as it was.
            adapter.addItems(
                ArrayList(
                    listener.properties.subList(
                        2,
                        listener.propertyCount
                    )
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun collapseList() {
        AppUtilities2.getInstance()
            .trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "ViewAll-Close")
        // Keeps the header and the two preview items
        adapter.removeItemRange(3, items.size - 3)
    }

    override fun markRented(propertyItem: PropertyItem, reason: String) {
        // The block passed to the host refreshes this item's row in the adapter; the host decides
        // when it runs.
        listener.confirmPropertyAction(propertyItem, reason) {
            updateAdapterItem(propertyItem)
        }
    }

    override fun markSold(propertyItem: PropertyItem, reason: String) {
        listener.confirmPropertyAction(propertyItem, reason) {
            updateAdapterItemAfterAction(propertyItem)
        }
    }

    override fun editProperty(propertyItem: PropertyItem) {
        listener.openPropertyDetails(propertyItem, false, false)
    }

    override fun uploadImage(propertyItem: PropertyItem) {
        listener.openPropertyEditor(propertyItem)
    }

    override fun onPrimaryActionClicked() {
        AppUtilities2.getInstance()
            .trackEvent(GoogleAnalyticsEventCategory.EC_POST_PROPERTY, "begin new posting-android")
        listener.openNewPosting()
    }

    override fun requestActivation(propertyItem: PropertyItem) {
        listener.confirmPropertyRemoval(propertyItem) {
            updateAdapterItemLater(propertyItem)
        }
    }

    private fun updateAdapterItem(propertyItem: PropertyItem) {
        adapter.refreshItem(propertyItem)
    }

    private fun updateAdapterItemAfterAction(propertyItem: PropertyItem) {
        adapter.refreshItem(propertyItem)
    }

    private fun updateAdapterItemLater(propertyItem: PropertyItem) {
        adapter.refreshItem(propertyItem)
    }

    private fun populateList() {
        propertiesRecycler.layoutManager = LinearLayoutManager(context)
        // While the host has no property list, nothing is shown and no adapter is created.
        if (listener.properties != null) {
            items.add(ActivityHeaderModel(listener.propertyCount))
            // With propertyCount 4, the rows are the header, the first two properties, a show-all
            // row and the info row, five in all. With 2 or fewer, all properties follow the header
            // directly.
            if (listener.propertyCount > 2) {
                items.addAll(listener.properties.subList(0, 2))
                items.add(ActivityShowAllModel(listener.propertyCount))
            } else {
                items.addAll(listener.properties)
            }

            items.add(OtherInfoModel())
            adapter = PropertyFeedAdapter(items, this)
            propertiesRecycler.adapter = adapter
            missCallListener?.invoke()
        }
    }

    fun setMissCallListener(f: () -> Unit) {
        missCallListener = f
    }

    fun refreshPropertyItem(propertyItem: PropertyItem) {
        // The adapter exists only after populateList has run with a non-null property list, so
        // refreshes before that are ignored.
        if (::adapter.isInitialized) {
            adapter.refreshItem(propertyItem)
        }
    }

    interface OnPropertyActionListener {
        fun setStatusBarColor2(color: Int)
        fun confirmPropertyAction(propertyItem: PropertyItem, reason: String, action: Runnable)
        fun confirmPropertyRemoval(propertyItem: PropertyItem, action: Runnable)
        fun openPropertyDetails(propertyItem: PropertyItem, openPhotos: Boolean, openVideos: Boolean)
        fun goBack()
        fun openWhyAdvertise()
        fun openNewPosting()
        fun openPropertyEditor(propertyItem: PropertyItem)
        /**
         * Read on every list build and expansion. propertyCount is used as the bound when slicing
         * properties, so the two values need to agree.
         */
        val properties: List<PropertyItem>
        val propertyCount: Int
    }

    companion object {
        @JvmStatic
        fun newInstance(): PostPropertyFragment {
            return PostPropertyFragment()
        }
    }
}
