/*
 * Shows a grid of items that come from the activity's HomeViewModel and are drawn with Epoxy; a
 * click runs the item's analytics and action and then notifies the host. onActivityCreated sets
 * things up in order: it takes the view model and its current items, observes later item lists,
 * and installs the model builder on the RecyclerView. Each non-empty list from the LiveData
 * replaces gridItems and requests a model build, which re-runs the builder. onResume asks the view
 * model to load the items again. After any grid click, a delayed call passes onEvent to the host
 * activity when that activity implements SimpleListener.
 */
package com.selrezo.app.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import callbacks2.GridItemClickListener
import callbacks2.SimpleListener
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.EpoxyRecyclerView
import com.selrezo.app.AppController
import com.selrezo.app.BottomSheetLargeGridBindingModel
import com.selrezo.app.BottomSheetTitleBindingModel
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.models.HomeGridItem
import com.selrezo.app.models.HomeScreenGridItemV2
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import app.home.HomeViewModel

class GridBottomSheetFragment : Fragment(), GridItemClickListener {

    private lateinit var viewModel: HomeViewModel
    var recyclerView: EpoxyRecyclerView? = null
    /**
     * Filled first from getBottomSheetItems, then replaced by each non-empty list from the
     * LiveData; the builder in setupEpoxy reads the current value on every build.
     */
    lateinit var gridItems: List<HomeScreenGridItemV2>
    /**
     * Holds the host activity when it implements SimpleListener, otherwise null, in which case the
     * delayed dismiss after a click does nothing.
     */
    private var listener: SimpleListener? = null

    companion object {
        @JvmStatic
        fun create(): GridBottomSheetFragment {
            val fragment = GridBottomSheetFragment()
            val bundle = Bundle()
            // The argument Bundle stays empty; the data comes from the activity's HomeViewModel
            // instead.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SimpleListener) {
            listener = context
        }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so recyclerView is already set; initViewModel comes first
        // because the other two use viewModel and gridItems.
        initViewModel()
        observeGridItems()
        setupEpoxy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_grid_fag, container, false)
        recyclerView = view.findViewById(R.id.grid_data_products)
        return view
    }

    private fun initViewModel() {
        try {
            // Scoped to the activity, so the HomeViewModel instance is shared with anything else
            // using that activity's provider; with no activity the thrown exception is logged.
            val viewModel = activity?.let { ViewModelProviders.of(it).get(HomeViewModel::class.java) }
                ?: throw Exception("Invalid Activity")
            this.viewModel = viewModel
            gridItems = viewModel.getBottomSheetItems()
        } catch (exception: Exception) {
            CrashLogger.logException(exception)
        }
    }

    private fun observeGridItems() {
        viewModel.getBottomSheetItemsLiveData().observe(viewLifecycleOwner, Observer {
            it?.let {
                // Null or empty lists are ignored, so the sheet keeps showing the last non-empty
                // items.
                if (it.isNotEmpty()) {
                    gridItems = it
                    recyclerView?.let {
                        // Re-runs the withModels block from setupEpoxy against the new gridItems.
                        it.requestModelBuild()
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Skips the reload when initViewModel failed and left viewModel unset.
        if (this::viewModel.isInitialized) {
            viewModel.loadBottomSheetItems()
        }
    }

    fun setupEpoxy() {
        // With no item animator, rebuilding the models does not animate the changed rows.
        recyclerView?.itemAnimator = null
        try {
            // This is a global setting: it turns off the default snap helper for every Carousel,
            // not only this list.
            Carousel.setDefaultGlobalSnapHelperFactory(null)


            recyclerView?.withModels {
                // 1024 spans let each item pick its width: a heading takes all 1024, and an item
                // whose spanCount is 512 takes half a row, so two such items sit side by side.
                val layoutManager = GridLayoutManager(context, 1024)
                if (recyclerView != null) {
                    recyclerView!!.layoutManager = layoutManager

                    // Only categories whose type is "GRID" produce models; all others are skipped.
                    gridItems.forEachIndexed { index, category ->
                        if (category.type.equals("GRID")) {
                            if (!TextUtils.isEmpty(category?.heading)) {
                                // Headings take the full width of the grid
                                BottomSheetTitleBindingModel()
                                    .id(index).setModel(category).spanSizeOverride { t, u, position -> 1024 }.addTo(
                                    this
                                )
                            }
                            // Item ids combine the category index with the index within that
                            // category, so they stay unique across categories.
                            category.item.forEachIndexed { i, gridItem ->
                                BottomSheetLargeGridBindingModel().setModel(gridItem).id(index, i)
                                    .setOnItemClick(this@GridBottomSheetFragment).spanSizeOverride { t, u, i ->
                                        gridItem.spanCount
                                    }.setBoundListener { model, holder, position ->
                                        holder.dataBinding.root.setBackgroundColor(Color.parseColor(category.backgroundColor))
                                        // position is the model's position in the adapter,
                                        // headings included. An even position gets 5dp of left and
                                        // 10dp of right padding, an odd one gets 10dp left and 5dp
                                        // right, and both get 10dp at the bottom.
                                        if (position % 2 == 0) {
                                            holder.dataBinding.root.setPadding(
                                                AppUtilities2.getInstance().dpToPx(
                                                    5
                                                ), 0, AppUtilities2.getInstance().dpToPx(
                                                    10
                                                ), AppUtilities2.getInstance().dpToPx(10)
                                            )
                                        } else if (position % 2 == 1) {
                                            holder.dataBinding.root.setPadding(
                                                AppUtilities2.getInstance().dpToPx(
                                                    10
                                                ), 0, AppUtilities2.getInstance().dpToPx(
                                                    5
                                                ), AppUtilities2.getInstance().dpToPx(10)
                                            )
                                        }
                                    }.addTo(
                                    this
                                )
                            }
                        }
                    }
                }
            }
        } catch (exception: Exception) {
            CrashLogger.logException(exception)

        }
    }

    private fun notifyDismiss(fragment: GridBottomSheetFragment) {
        fragment.listener?.onEvent()
    }

    override fun onGridItemClick(view: View, gridItem: HomeGridItem) {
        //send analytics for button click
        if (!TextUtils.isEmpty(gridItem.eventName))
            if (!TextUtils.isEmpty(gridItem.eventCategory)) {
                AppUtilities2.getInstance().trackEvent(gridItem.eventCategory, gridItem.eventName)
            } else {
                AppUtilities2.getInstance().sendFirebaseContentEvent(gridItem.eventName)
            }

        // action2 wins over action whenever it is non-empty.
        val action = (if (TextUtils.isEmpty(gridItem.action2)) gridItem.action else gridItem.action2)
        //check for  action & action type

        if (!TextUtils.isEmpty(action) && gridItem.action == "CALL") {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            dialIntent.data = Uri.parse("tel:" + AppUtilities2.getInstance().customerSupportPhone)
            startActivity(dialIntent)
        } else if (!TextUtils.isEmpty(action) && gridItem.action == "EXPLORE") {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            dialIntent.data = Uri.parse("tel:" + AppUtilities2.getInstance().customerSupportPhone)
            startActivity(dialIntent)
        } else if (!TextUtils.isEmpty(gridItem.webUrl) && AppUtilities2.getInstance().isInternalUrl(
                gridItem.webUrl
            ) && !AppUtilities2.getInstance().isHybridUrl(gridItem.webUrl)
        ) {
            // For example, a webUrl ending in /@city/offers with Pune selected becomes
            // /pune/offers.
            val url = gridItem.webUrl?.replace(
                "@city",
                AppPreferences.getSelectedCity().getName().lowercase()
            )
            if (url != null) {
                activity?.let { HybridGenericActivity.start(it, url, "Title") }
            }
        } else if (!TextUtils.isEmpty(gridItem.webUrl) && AppUtilities2.getInstance().isHybridUrl(gridItem.webUrl)

        ) {
            // The URL is stored on the AppController before displayChromeCustomTab is called.
            AppController.getInstance().customTabUrl = gridItem.webUrl
            AppUtilities2.getInstance().displayChromeCustomTab(activity, 0)
        } else if (!TextUtils.isEmpty(gridItem.activityToLaunch)) {
            openNativeActivity(gridItem.activityToLaunch)
        }

        val fragment = this
        // Runs after every click, whichever branch ran, and calls listener.onEvent 500 ms later.
        Handler().postDelayed({ notifyDismiss(fragment) }, 500)
    }

    fun openNativeActivity(activityToStart: String?) {
        try {
            // activityToStart must be a fully qualified class name; an unknown name is logged and
            // nothing starts.
            val intent = Intent(context, Class.forName(activityToStart))
            startActivity(intent)
        } catch (exe: ClassNotFoundException) {
            CrashLogger.logException(exe)
        }

    }

}
