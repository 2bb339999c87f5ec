package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.imageview.ShapeableImageView
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivityV2
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.models.HomeBottomTab
import com.selrezo.app.models.HomeScreenGridItemV2
import com.selrezo.app.nbhome_screen.CustomLinearLayout
import com.selrezo.app.utilities.AppUtilities
import app.home.HomeViewModel
import com.selrezo.app.fragments.ActivityCardActions
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import unnamed.BottomMenuClickConfig

@SuppressLint("NewApi")
class HomeFragment :
    BaseHomeFragment(),
    View.OnClickListener,
    AppBarLayout.g_2,
    ActivityCardActions,
    ActivityCardHomeAdapter.ActivityCardListener,
    GridItemClickListener,
    HomeScreenGridListener {

    private var headingText: TextView? = null
    private var bannerTitleText: TextView? = null
    private var backIcon: ImageView? = null
    private var avatarImage: ShapeableImageView? = null

    private var contentLayout: RelativeLayout? = null

    // Bottom bar
    private var bottomBar: LinearLayout? = null
    private var bottomNavIcon: LottieAnimationView? = null
    private var bottomBarLayout: CustomLinearLayout? = null
    /**
     * Read once when the fragment is built, so a later switch change doesn't affect it. When it is
     * false, scrolling up brings the bar back but never the nav icon.
     */
    private val isBottomNavEnabled = KillSwitchUtils.getGeneralKillSwitch(KillSwitchUtils.BOTTOM_NAV_SWITCH)

    companion object {
        private val TAG = HomeFragment::class.java.simpleName
        const val LAST_SEARCH_REQUEST_CODE = 99
    }

    private val chatHeadRequestCode = 123
    /**
     * Guards the scroll listener so each hide or show animation runs once per direction change
     * rather than on every scroll event.
     */
    private var bottomBarHidden = false

    // Header views with click listeners
    private var containerLayout: LinearLayout? = null
    private var searchLayout: LinearLayout? = null
    private var ownerLayout: LinearLayout? = null
    private var homeTabFrame: FrameLayout? = null
    private var propertyTypeGroup: RadioGroup? = null
    private var radioButton: RadioButton? = null
    private var tvSearchFilter: TextView? = null
    private var tvMyAccount: TextView? = null
    private var tvHelp: TextView? = null

    // ViewModel
    private lateinit var homeViewModel: HomeViewModel

    private lateinit var coordinatorLayout: CoordinatorLayout

    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout?>? = null
    private var gridAdapter2: HomeGridDialogFragment? = null

    private var bottomSheetContainer: FrameLayout? = null
    private var bottomSheetCard: CardView? = null
    private var fadeInAnimation: Animation? = null
    private var bannerLayout2: RelativeLayout? = null

    /* ===================== Animation ===================== */

    private fun animateHeader() {
        (activity as NBLauncherActivity?)?.bannerImage?.startAnimation(fadeInAnimation)

        // Elevation is set only while the fragment is attached to an activity.
        if (activity != null) {
            (activity as NBLauncherActivity).supportActionBar!!.setElevation(10f)
        }
    }

    private fun handleTabAction(tab: HomeBottomTab) {
        val category = tab.gaCategory
        val event = tab.gaEvent
        val action = tab.action
        val actionUrl = tab.actionUrl

        // The event is tracked only when both the category and the event name are non-empty.
        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(event)) {
            AppUtilities.getInstance().trackEvent(category, event)
        }

        when {
            // Actions are matched without regard to case. An action that matches no branch does
            // nothing.
            action.equals("hybrid", ignoreCase = true) -> {
                if (!TextUtils.isEmpty(actionUrl)) {
                    HybridGenericActivityV2.start(
                        activity!!,
                        AppUtilities.prepareUrl(actionUrl!!, "", "", "", "New_HomePage_bar", ""),
                    )
                }
            }

            action.equals("web", ignoreCase = true) -> {
                if (!TextUtils.isEmpty(actionUrl)) {
                    val formattedUrl = AppUtilities.prepareUrl(actionUrl!!, "", "", "", "New_HomePage_bar", "")
                    // displayChromeCustomTab is given no URL, so the prepared URL is handed over
                    // through chatUrl, which must be set before the call.
                    AppController
                        .getInstance()
                        .chatUrl = formattedUrl
                    AppUtilities.getInstance().displayChromeCustomTab(
                        activity,
                        1,
                    )
                }
            }

            action.equals("native", ignoreCase = true) -> {
                val targetActivity = tab.targetActivity
                if (!TextUtils.isEmpty(targetActivity)) {
                    openNativeActivity(targetActivity)
                }
            }

            action.equals("profile", ignoreCase = true) -> {
                if (activity != null && activity is NBLauncherActivity) {
                    (activity as NBLauncherActivity).openProfile()
                }
            }

            action.equals("native_fragment", ignoreCase = true) -> {
                // This action ignores actionUrl and always shows the plan sheet.
                val sheet = PlanSelectionSheet()
                sheet.show(activity?.supportFragmentManager!!, "NBPlanBottomSheet")
            }
        }
    }

    // Maps the current search criteria to its listing category
    private fun getPropertyType(): String {
        // Any code not listed falls back to "rent". For example, 203, which the property-type
        // radio group can set, maps to "rent".
        return when (AppController.getInstance().searchCriteria) {
            201 -> "rent"
            202 -> "buy"
            205, 206 -> "commercial"
            else -> "rent"
        }
    }

    private fun observeGridItems() {
        homeViewModel.homeScreenItemsLiveData.observe(
            viewLifecycleOwner,
            Observer { items: List<HomeScreenGridItemV2>? ->
                if (!items.isNullOrEmpty()) {
                    updateGridItems(items)
                    epoxyRecyclerView?.let {
                        it.Z1()
                    }
                }
            },
        )
    }

    private fun handleBottomMenuClick(
        clickConfig: BottomMenuClickConfig?,
        tab: HomeBottomTab,
    ) {
        // Menu data from the click config takes priority. The tab's own action runs only when the
        // config or its data is null.
        if (clickConfig?.data != null) {
            getParentViewModel().setBottomMenuData(clickConfig.data)
        } else {
            handleTabAction(tab)
        }
    }

    private fun updateUnreadBadge(
        tvUnreadCount: TextView?,
        unreadCount: Int,
        unreadCountText: String,
    ) {
        // A count of zero or less clears the text and hides the badge. The view must be non-null
        // in both branches.
        if (unreadCount > 0) {
            tvUnreadCount!!.visibility = View.VISIBLE
            tvUnreadCount.text = unreadCountText
        } else {
            tvUnreadCount!!.text = ""
            tvUnreadCount.visibility = View.GONE
        }
    }

    private fun attachScrollListener(scroll: NestedScrollView) {
        val fragment = this
        scroll.setOnScrollChangeListener(
            View.OnScrollChangeListener {
                    v: View?,
                    scrollX: Int,
                    scrollY: Int,
                    oldScrollX: Int,
                    oldScrollY: Int,
                ->
                // Use the scroll difference instead of absolute position
                if (scrollY > oldScrollY) {
                    // User is scrolling down - hide the menu
                    if (!fragment.bottomBarHidden &&
                        (
                            fragment.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN ||
                                fragment.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED
                        )
                    ) {
                        // Translating by the bar's own height moves it fully below its laid-out
                        // position over 200 ms.
                        fragment.bottomBarLayout
                            ?.animate()!!
                            .translationY(fragment.bottomBarLayout?.height?.toFloat()!!)
                            .setDuration(200)
                            .start()
                        fragment.bottomNavIcon?.visibility = View.GONE

                        fragment.bottomBarHidden = true
                    }
                } else {
                    // Otherwise show the menu again
                    if (fragment.bottomBarHidden &&
                        (
                            fragment.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN ||
                                fragment.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED
                        )
                    ) {
                        // A ViewPropertyAnimator starts on its own without start(), using the
                        // default duration.
                        fragment.bottomBarLayout
                            ?.animate()
                            ?.translationY(0f)

                        if (fragment.isBottomNavEnabled) {
                            fragment.bottomNavIcon?.visibility = View.VISIBLE
                        }

                        fragment.bottomBarHidden = false
                    }
                }
            },
        )
    }

    /* ===================== Bottom sheet ===================== */

    private fun bindViews2(rootView: View) {
        // bottom sheet views
        bottomNavIcon = rootView.findViewById(R.id.bottomNavIcon)
        coordinatorLayout = rootView.findViewById(R.id.coordinator)
        bottomSheetCard = rootView.findViewById(R.id.bottomSheetCard)
        bottomSheetContainer = rootView.findViewById(R.id.bottomSheetContainer)
        // bottomSheetBehavior stays null when the card is absent, which stops the scroll listener
        // from ever hiding the bar.
        if (bottomSheetCard != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCard!!)
        }
    }

    /* ===================== Click handling ===================== */

    private fun setClickListeners() {
        bottomBar!!.setOnClickListener(this)
        searchLayout!!.setOnClickListener(this)
        ownerLayout!!.setOnClickListener(this)
        bannerTitleText!!.setOnClickListener(this)
        avatarImage!!.setOnClickListener(this)

        homeTabFrame!!.setOnClickListener(this)
        tvSearchFilter!!.setOnClickListener(this)
        tvMyAccount!!.setOnClickListener(this)
        tvHelp!!.setOnClickListener(this)

        // The checked button is found by its id. Its label decides the codes: "Rent" gives 201,
        // "Resale" gives 202, and any other label gives 203. Any exception is printed and
        // swallowed, so the colours or codes may be left half updated.
        propertyTypeGroup!!.setOnCheckedChangeListener { _, checkedId ->
            try {
                val rb = rootView!!.findViewById<View>(checkedId) as RadioButton

                // All three buttons are reset to green first, so only the checked one ends up
                // white.
                firstRadioButton!!.setTextColor(
                    resources
                        .getColor(R.color.green_home_fragment),
                )
                secondRadioButton!!.setTextColor(
                    resources
                        .getColor(R.color.green_home_fragment),
                )
                thirdRadioButton!!.setTextColor(
                    resources
                        .getColor(R.color.green_home_fragment),
                )
                rb.setTextColor(resources.getColor(R.color.white))

                when (rb.text.toString()) {
                    "Rent" -> {
                        // propertyType is always updated. searchCriteria is updated only if the
                        // launcher activity has not already handled a deep link, so it can keep a
                        // value the deep link set.
                        AppController.getInstance().propertyType = 201

                        activity?.let {
                            if (!(it as NBLauncherActivity).deepLinkHandled) {
                                AppController.getInstance().searchCriteria = 201
                            }
                        }
                    }

                    "Resale" -> {
                        activity?.let {
                            if (!(it as NBLauncherActivity).deepLinkHandled) {
                                AppController.getInstance().searchCriteria = 202
                            }
                        }
                        AppController.getInstance().propertyType = 202
                    }

                    else -> {
                        activity?.let {
                            if (!(it as NBLauncherActivity).deepLinkHandled) {
                                AppController.getInstance().searchCriteria = 203
                            }
                        }
                        AppController.getInstance().propertyType = 203
                    }
                }
                // Sort options depend on the selected search criteria
                AppController.getInstance().sortOptions.clear()
                AppController.getInstance().sortOptions.add("NoBroker Rank")
                AppController.getInstance().sortOptions.add("Posted On (Newest First)")
                AppController.getInstance().sortOptions.add("Posted On (Oldest First)")
                // Only 202 gets the price labels. Every other criteria, including 201 and 203,
                // gets the rent labels.
                if (AppController.getInstance().searchCriteria == 202) {
                    AppController.getInstance().sortOptions.add("Price (Low to High)")
                    AppController.getInstance().sortOptions.add("Price (High to Low)")
                } else {
                    AppController.getInstance().sortOptions.add("Rent (Low to High)")
                    AppController.getInstance().sortOptions.add("Rent (High to Low)")
                }
                AppController.getInstance().sortOptions.add("Available From (Earliest First)")
                AppController.getInstance().sortOptions.add("Available From (Oldest First)")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
