/*
 * A dialog that shows either a three-column grid of child home items or, when given promotion
 * data, a hybrid web fragment. Its items come from the activity-scoped HomeViewModel, which
 * HomeFragment fills just before showing it, and its title from the "title" argument. A tap
 * dismisses the dialog, logs an event suffixed with the listing type, and opens a native activity
 * or a web page with @city filled in.
 */
package com.selrezo.app.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import callbacks2.GridItemClickListener
import com.selrezo.app.AppController
import com.selrezo.app.DialogGridItemModel
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.generic_nudge.promotions.data.PromotionData
import com.selrezo.app.models.HomeGridItem
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import app.databinding.ListSectionBindingBase
import app.home.HomeViewModel
import java.util.Locale

class HomeGridDialogFragment : DialogFragment(), GridItemClickListener {

    /**
     * Set in onCreateView and null before then, so every use goes through ?.
     */
    var binding: ListSectionBindingBase? = null
        private set
    private lateinit var viewModel: HomeViewModel
    /**
     * Copied from the view model in onViewCreated; empty until then.
     */
    var gridItems: List<HomeGridItem> = emptyList()
        private set

    // Maps the selected listing type code to the analytics suffix
    private val listingSuffix: String
        get() {
            // Keyed off AppController.selectedTab: 205 and 206 give commercial, and 203 or any
            // unlisted value gives rent.
            val selectedTab = AppController.getInstance().selectedTab
            return when (selectedTab) {
                201 -> "rent"
                202 -> "buy"
                205, 206 -> "commercial"
                else -> "rent"
            }
        }

    /**
     * Only a promotion with a murl shows anything. The web fragment is added to listContainer
     * once; if a fragment already sits there, it is left in place.
     */
    private fun showPromotion(data: PromotionData?) {
        data?.let { promotionalData ->
            promotionalData.murl?.let { url ->
                binding?.listContainer?.visibility = View.VISIBLE
                val webFragment = HybridWebFragment.newInstance(url)

                val transaction = childFragmentManager.beginTransaction()
                binding?.listContainer?.let {
                    if (childFragmentManager.findFragmentById(it.id) == null) {
                        transaction.add(it.id, webFragment).commit()
                    }
                }
            }
        }
    }

    private fun setupGrid() {
        binding?.recyclerView?.itemAnimator = null
        try {
            // One DialogGridItemModel per item, in list order, on a three-column grid; a tap goes
            // to onGridItemClick.
            binding?.recyclerView?.withModels {
                val gridLayoutManager = GridLayoutManager(context, 3)
                binding?.recyclerView?.layoutManager = gridLayoutManager

                gridItems.forEachIndexed { index, item ->
                    DialogGridItemModel()
                        .setModel(item)
                        .ids(index)
                        .setOnItemClick(this@HomeGridDialogFragment)
                        .addTo(this)
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Dismisses first, so the dialog closes even when nothing opens. A native activity takes
     * priority over a web URL.
     */
    override fun onGridItemClick(view: View, gridItem: HomeGridItem) {
        dismiss()
        if (!TextUtils.isEmpty(gridItem.eventCategory)) {
            // Example: event tile with selectedTab 202 logs "tile_buy".
            AppUtilities2.getInstance().trackEvent(
                gridItem.eventCategory, "${gridItem.eventName}_$listingSuffix"
            )
        } else {
            AppUtilities2.getInstance()
                .sendFirebaseContentEvent("${gridItem.eventName}_$listingSuffix")
        }

        when {
            !TextUtils.isEmpty(gridItem.activityToLaunch) -> {
                // Only launch while attached to a context
                if (context != null) {
                    openNativeActivity(gridItem.activityToLaunch)
                }
            }
            !TextUtils.isEmpty(gridItem.webUrl) -> {
                gridItem.webUrl?.let { rawUrl ->
                    val cityName =
                        AppPreferences.getSelectedCity().getName().lowercase(Locale.getDefault())
                    // Every @city occurrence becomes the lowercase city name.
                    val finalUrl = rawUrl.replace("@city", cityName)
                    activity?.let { HybridGenericActivity.start(it, finalUrl, "Title") }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires an attached activity. The view model is the same activity-scoped instance
        // HomeFragment uses, and it carries homeGridItems.
        val activity = this.activity ?: throw Exception("Invalid Activity")

        viewModel = ViewModelProviders.of(activity).get(HomeViewModel::class.java)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.list_section, container, false
        )
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return binding?.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val dialogWindow = window
            dialogWindow!!.apply {
                // Full width, with height wrapping the content.
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
                setBackgroundDrawable(resources.getDrawable(R.drawable.bg_card20_contrast))
                // The margins are fractions of the screen's width and height: 0.3f is 30%.
                attributes.apply {
                    horizontalMargin = 0.3f
                    verticalMargin = 0.3f
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read here, after HomeFragment stored the list before showing the dialog.
        gridItems = viewModel.homeGridItems
        val promotionalData: PromotionData? =
            arguments?.getParcelable("promotionalData")

        // Promotion mode hides the title and grid; grid mode shows both and builds the grid.
        if (promotionalData != null) {
            binding?.titleView?.visibility = View.GONE
            binding?.recyclerView?.visibility = View.GONE
            showPromotion(promotionalData)
        } else {
            binding?.titleView?.visibility = View.VISIBLE
            binding?.recyclerView?.visibility = View.VISIBLE
            binding?.setTitle(arguments?.get("title") as String?)
            setupGrid()
        }
    }

    // Launches the activity whose class name is given
    fun openNativeActivity(activityToStart: String?) {
        try {
            val clazz = Class.forName(activityToStart)
            startActivity(Intent(context, clazz))
        } catch (e: ClassNotFoundException) {
            CrashLogger.logException(e)
        }
    }
}
