package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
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
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.HomeViewModel
import helpers.HomeScreenHelper
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import callbacks2.SimpleEventListener
import chat.ActionHandler
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.generic_nudge.parent.ParentViewModel
import com.selrezo.app.models.Conversation
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.HomeBottomTab
import com.selrezo.app.models.HomeScreenGridItemV2
import com.selrezo.app.models.UserMultiSearchFireBase
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCardsResponse
import com.selrezo.app.nbhome_screen.CustomLinearLayout
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.CustomTextView
import com.selrezo.app.utilities.HybridWebView
import imageloader.ImageLoader
import com.selrezo.app.utilities.setPadding
import unnamed.BottomMenuClickConfig
import java.util.HashMap
import java.util.LinkedHashSet

@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
    SimpleEventListener,
    ActivityCardHomeAdapter.ActivityCardListener,
    GridItemClickListener, HomeScreenGridListener {

    private lateinit var propertyTypeGroup: RadioGroup
    private lateinit var locationView: TextView
    private lateinit var indicatorBuy: View
    private lateinit var indicatorRent: View
    private lateinit var indicatorCommercial: View
    private lateinit var buyRadioButton: RadioButton
    private lateinit var callRadio: RadioButton
    private lateinit var allRadio: RadioButton
    private lateinit var buyTabText: TextView
    private lateinit var tvSearchFilter: TextView
    private lateinit var commercialTabText: TextView
    private lateinit var clearIcon: ImageView
    private lateinit var searchLayout: LinearLayout
    private lateinit var chatBannerLayout: LinearLayout
    private lateinit var ownerLayout: LinearLayout
    private lateinit var containerLayout: LinearLayout
    private lateinit var contentLayout: RelativeLayout
    private var bannerTitleText: TextView? = null
    private lateinit var fadeOutAnimation: Animation
    private lateinit var fadeInAnimation: Animation
    private var bannerLayout3: ConstraintLayout? = null
    private var chatBannerText: TextView? = null
    private lateinit var titleView: TextView
    private lateinit var searchHintView: TextView
    private lateinit var bannerLayout: LinearLayout
    private lateinit var epoxyFeedRecycler: EpoxyRecyclerView
    private var composeView: ComposeView? = null
    private lateinit var bottomBar: LinearLayout
    private lateinit var footerText: TextView
    private lateinit var homeTitleView: CustomTextView
    private lateinit var coordinatorLayout1: CoordinatorLayout
    private lateinit var avatarImage: ShapeableImageView
    private lateinit var backIcon: ImageView
    private lateinit var iconView: ImageView
    private lateinit var lastSearchCard: CardView
    private lateinit var slideAnimation: Animation
    private lateinit var bottomSheetCard: CardView
    private var bottomBarLayout: CustomLinearLayout? = null
    private var bottomSheetContainer: FrameLayout? = null
    lateinit var gridItems: List<HomeScreenGridItemV2>
    private lateinit var bannerLayout2: RelativeLayout
    private var bottomNavIcon: LottieAnimationView? = null
    private var cardsRecycler: RecyclerView? = null
    private lateinit var tvHelp: TextView
    private lateinit var tvMyAccount: TextView
    private lateinit var sheetTitleView: CustomTextView
    private lateinit var divider: View
    private lateinit var headerLayout: RelativeLayout
    private lateinit var bannerLayout4: RelativeLayout
    private lateinit var propertyTypeContainer: RelativeLayout
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
    private lateinit var headingText: TextView
    private var bottomSheetTargetState: Int = 0
    private var bottomBarHidden: Boolean = false
    private var gridAdapter: ActivityCardHomeAdapter? = null
    private var gridListener: ActivityCardHomeAdapter.ActivityCardListener? = null
    private var homeScreenHelper: HomeScreenHelper? = null
    private var bottomSheetCallback: HybridWebView? = null
    private val gridSpan = 1001
    private val chatHeadRequestCode = 1002
    private var selectedActivityCard: ActivityCard? = null
    private var activityCardList: ArrayList<ActivityCard>? = null
    private var conversation: Conversation? = null
    private var disposable: ActionHandler? = null
    private var disposables: ActionHandler? = null
    private var userMultiSearch: UserMultiSearchFireBase? = null
    private lateinit var viewModel: HomeViewModel
    private var bannerShown = false
    private var isScreenVisible = false
    private var isDataLoaded = false
    private lateinit var homeTabFrame: FrameLayout
    /**
     * Config values are read once, when the fragment is constructed, so later config changes don't
     * reach this instance.
     */
    private val isBottomNavEnabled =
        AppPreferences.getConfiguration().bottomBarCurveV1 // Fetching Configuration
    private val bottomTabs =
        AppPreferences.getConfiguration().homeBottomTabItemsV1New
    private val bottomTabsAdapter = OnboardingPageFragment()
    private val bannerAdapter = bottomTabsAdapter.createForPage(1)
    private val activityCardsAdapter = bottomTabsAdapter.createForPage(2)
    private val bottomNavController = bottomTabsAdapter.createForPage(3)
    private val gson = Gson()
    private var hostFragment: Fragment? = null

    /**
     * Scoped to the activity, so this instance is shared with other fragments of the same
     * activity.
     */
    private val parentViewModel : ParentViewModel by viewModels({ requireActivity() })

    private val gridAdapter2 = HomeGridDialogFragment()
    private var wasWalletEnabled = false
    private var isOrmMode = false

    companion object {
        val TAG: String = HomeFragment::class.java.simpleName
    }

    private fun setRentMode() {
        bannerTitleText!!.text = getString(R.string.find_home)
        updateTabSelection("RENT")
        // 201 marks rent and 202 buy, the same codes trackSearch and trackRecentSearch branch on.
        // They are set before the reload below.
        AppController.getInstance().searchCategory = 201
        AppController.getInstance().searchType = 201
        AppController.getInstance().bhkFilter = "1+"
        viewModel.trackServiceSectionShown(1)
        viewModel.loadHomeScreenItems()
    }

    private fun setBuyMode() {
        bannerTitleText!!.text = getString(R.string.find_home)
        updateTabSelection("BUY")
        AppController.getInstance().searchType = 202
        AppController.getInstance().searchCategory = 202
        AppController.getInstance().bhkFilter = "1+"
        viewModel.trackServiceSectionShown(0)
        viewModel.loadHomeScreenItems()
    }

    private fun handleBottomTabClick(
        tab: HomeBottomTab,
        bottomMenuClickConfig: List<BottomMenuClickConfig>?,
        position: Int
    ) {
        // The sheet is collapsed before the tab action runs, so it is not left open over the next
        // screen.
        collapseBottomSheet()
        AppUtilities2.getInstance().trackEventWithParams("BottomBar", "Footer-" + tab.title, HashMap()
        )

        var bottomConfig: BottomMenuClickConfig? = null
        // The config is used only when the tab position is inside the list and its entry has
        // enabled == 1. Otherwise null is passed and the tab is handled without a config.
        if (bottomMenuClickConfig != null && position < bottomMenuClickConfig.size) {
            val item = bottomMenuClickConfig[position]
            if (item.enabled == 1) {
                bottomConfig = item
            }
        }
        handleBottomMenuClick(bottomConfig, tab)
    }

    private fun trackRecentSearch() {
        // 201 and any unknown search type fall to the plain "rent" event, without the
        // Recent_Search_ prefix.
        val event = when (AppController.getInstance().searchType) {
            202 -> "Recent_Search_buy"
            203 -> "Recent_Search_pg"
            204 -> "Recent_Search_flatmate"
            205 -> "Recent_Search_commercial_rent"
            206 -> "Recent_Search_commercial_buy"
            207 -> "Recent_Search_plot"
            else -> "rent"
        }
        AppUtilities2.getInstance()
            .trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, event
            )
    }

    private fun trackSearch() {
        // 203, 204, 207 and unknown types are all reported as "Search_rent".
        val event = when (AppController.getInstance().searchType) {
            201 -> "Search_rent"
            202 -> "buy"
            205, 206 -> "Search_commercial"
            else -> "Search_rent"
        }
        AppUtilities2.getInstance()
            .trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, event)
    }


    private fun trackActivityView(position: String, activityCard: ActivityCard) {
        // Missing impression fields are sent as empty strings rather than skipping the event.
        AppUtilities2.getInstance().trackImpressionEvent(
            "ACTIVITY_HUB_VIEW",
            activityCard.impression?.activityId ?: "",
            activityCard.impression?.activityName ?: "",
            position,
            activityCard.impression?.activityType ?: "",
            "ACTIVITY_HUB_VIEW",
            "ACTIVITY_HUB_VIEW"
        )
    }

    private fun renderActivityCards(activityCardsResponse: ActivityCardsResponse) {
        // Any failure while binding cards is logged and swallowed, so the home screen keeps
        // working without the card strip.
        try {
            saveTenantCustomerId(activityCardsResponse)
            // With no cards, the strip is hidden and no adapter or scroll listener is attached.
            if (activityCardsResponse.activityCards.isEmpty()) {
                bannerLayout3?.visibility = View.GONE
            } else {
                bannerLayout3?.visibility = View.VISIBLE
                val filteredActivityCards = filterServiceCards(activityCardsResponse.activityCards)
                // A fresh set on every render, so impressions are tracked again from scratch after
                // new card data arrives.
                val positionSet = LinkedHashSet<Int>()
                gridAdapter = ActivityCardHomeAdapter(
                    activity, filteredActivityCards,gridListener, disposable = disposables
                )
                cardsRecycler?.adapter = gridAdapter
                cardsRecycler?.setHasFixedSize(true)
                // Horizontal, non-reversed list; the scroll listener reads visible positions from
                // this same manager.
                val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                cardsRecycler?.layoutManager = layoutManager
                saveTenantServicingConversation(activityCardsResponse.activityCards)
                saveOwnerServicingConversations(activityCardsResponse.activityCards)
                cardsRecycler?.addOnScrollListener(
                    ActivityCardScrollListener(
                        layoutManager,
                        activityCardsResponse,
                        positionSet,
                        this
                    )
                )
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Reports each card's impression once per render. The shared position set persists across
     * scrolls, so scrolling back over a card sends nothing new.
     */
    private class ActivityCardScrollListener(
        private val layoutManager: LinearLayoutManager,
        private val activityCardsResponse: ActivityCardsResponse,
        private val trackedPositions: LinkedHashSet<Int>,
        private val fragment: HomeFragment
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val firstVisible = layoutManager.findFirstVisibleItemPosition()
            val lastVisible = layoutManager.findLastVisibleItemPosition()
            // NO_POSITION (-1) comes back when nothing is laid out. Returning here keeps -1 from
            // being used as a list index.
            if (firstVisible == RecyclerView.NO_POSITION) return
            // Inclusive range. If lastVisible is below firstVisible, the loop body never runs.
            for (pos in firstVisible..lastVisible) {
                if (trackedPositions.contains(pos)) continue
                trackedPositions.add(pos)
                // Positions are sent 1-based: the card at index 0 is reported as "1".
                fragment.trackActivityView(
                    (pos + 1).toString(),
                    activityCardsResponse.activityCards[pos]
                )
            }
        }
    }

    private fun bindChatBanner() {
        // The built-in English text is shown when no preference value is stored.
        chatBannerText!!.text = AppPreferences.getString2(
            "chat_notification_banner_for_rm",
            "Not receiving message notifications from RM?"
        )
    }

    private fun setupBottomSheet() {
        bottomNavIcon?.visibility = View.VISIBLE
        coordinatorLayout1.setVisibility(View.VISIBLE)

        if (activity != null) {
            // The sheet content is built only while no host fragment exists. The native config
            // flag picks a fragment; otherwise a web view is used and hostFragment stays null.
            if (hostFragment == null) {
                if (AppPreferences.getConfiguration().isBottomSheetNativev2) {
                    hostFragment = GridBottomSheetFragment.newInstance()

                } else {
                    bottomSheetCallback = HybridWebView(activity!!)

                    var navUrl = AppPreferences.getConfiguration().navBottomSheetUrlv2

                    // The userId query parameter is added only for a non-empty user id; otherwise
                    // the configured URL is loaded as is.
                    if (!AppPreferences.getUserId().isNullOrEmpty()) {
                        navUrl = AppUtilities2.getInstance().addQueryParam(
                            AppPreferences.getConfiguration().navBottomSheetUrlv2,
                            "userId",
                            AppPreferences.getUserId()
                        )
                    }

                    bottomSheetCallback?.loadUrl(navUrl)

                    setPadding(bottomSheetContainer, 0, 0, 0, 0)
                }
            }
        }

        // replace rather than add, so calling this again swaps the content instead of stacking
        // fragments in the container.
        if (hostFragment != null) {
            childFragmentManager.beginTransaction()
                .replace(
                    com.selrezo.app.R.id.bottom_sheet_container,
                    hostFragment!!
                )
                .commit()

        }

        // Swap the nav icon and toggle the overlay's clickability as the sheet changes state
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    // The overlay is clickable only while dragging or expanded, so a tap on it can
                    // close the sheet. In collapsed, hidden and other states, taps pass to the
                    // content beneath.
                    BottomSheetBehavior.STATE_DRAGGING -> coordinatorLayout1.setClickable(true)
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        val bottomSheetExpandedIcon =
                            AppPreferences.getConfiguration().bottomNavExpandedIcon
                        // Any value containing "http" (including https) is loaded as a remote
                        // image. Anything else is looked up as a local drawable name.
                        if (bottomSheetExpandedIcon.contains("http")) {
                            ImageLoader.instance().with(activity)
                                .load(Uri.parse(bottomSheetExpandedIcon), bottomNavIcon)
                        } else {
                            val resId =
                                AppUtilities.getRuntimeTileResId(bottomSheetExpandedIcon)
                            bottomNavIcon?.setImageDrawable(activity?.getDrawable(resId))
                        }
                        // Color.parseColor throws on a malformed or missing value, so the icon
                        // falls back to the fixed rgb(253, 55, 83) tint.
                        try {
                            bottomNavIcon?.backgroundTintList =
                                ColorStateList.valueOf(
                                    Color.parseColor(
                                        AppPreferences.getConfiguration().bottomNavTintColor
                                    )
                                )
                        } catch (e: java.lang.Exception) {
                            bottomNavIcon?.backgroundTintList =
                                ColorStateList.valueOf(Color.rgb(253, 55, 83))
                        }
                        coordinatorLayout1.setClickable(true)
                        // Once expanded, the sheet can no longer be dragged down to the hidden
                        // state.
                        bottomSheetBehavior?.setHideable(false)
                    }

                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                        bottomNavIcon?.backgroundTintList =
                            ColorStateList.valueOf(
                                Color.parseColor(
                                    AppPreferences.getConfiguration().bottomNavTintColor
                                )
                            )
                        val bottomSheetCollapsedIcon =
                            AppPreferences.getConfiguration().bottomNavCollapsedIcon
                        if (bottomSheetCollapsedIcon.contains("http")) {
                            ImageLoader.instance().with(activity)
                                .load(Uri.parse(bottomSheetCollapsedIcon), bottomNavIcon)
                        } else {
                            val resIdCollapsed =
                                AppUtilities.getRuntimeTileResId(bottomSheetCollapsedIcon)
                            bottomNavIcon?.setImageDrawable(activity?.getDrawable(resIdCollapsed))
                        }
                        coordinatorLayout1.setClickable(false)
                    }

                    else -> coordinatorLayout1.setClickable(false)
                }
            }

            // The slide offset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded) and
            // drives the header background.
            override fun onSlide(view: View, v: Float) {
                updateHeaderBackground(v)
            }
        })

        // setOnClickListener also makes the view clickable. The setClickable(false) that follows
        // must stay after it, or the overlay would catch taps while the sheet is hidden.
        coordinatorLayout1.setOnClickListener { view -> hideBottomSheet(view) }

        coordinatorLayout1.setClickable(false)

        // Peek height follows the bottom bar's measured height, which is 0 if the bar has not been
        // laid out yet.
        bottomBarLayout?.let { bottomSheetBehavior?.setPeekHeight(it.height, true) }
        bottomSheetBehavior?.isFitToContents = true
        // The sheet always starts hidden; the nav icon toggles it.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        // Show/hide bottom sheet on toggle
        bottomNavIcon?.setOnClickListener { view -> toggleBottomSheet(view) }
    }

}
