package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.generic_nudge.parent.ParentViewModel
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.HomeBottomTab
import com.selrezo.app.models.RecentSearchItem
import com.selrezo.app.models.UserMultiSearchFireBase
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.HybridWebView
import app.contacts.LocalDatabase
import app.promotion.dialog.WebNudgeBottomSheet
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import callbacks2.SimpleEventListener
import chat.ActionHandler
import chat.EventBus
import chat.EventType

import unnamed.BottomMenuClickConfig

/**
 * Home screen fragment. It fills up to five fixed tab slots, the RENT/BUY/COMMERCIAL selector and
 * the service activity cards. The NewApi lint check is suppressed for the whole class.
 */
@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(),
    View.OnClickListener, AppBarLayout.OnOffsetChangedListener, SimpleEventListener, ActivityCardHomeAdapter.ActivityCardListener,
    GridItemClickListener,

    HomeScreenGridListener {

    private var indicatorBuy: View? = null
    private var indicatorRent: View? = null
    private var indicatorCommercial: View? = null
    private var locationView: TextView? = null
    private var headingText: TextView? = null
    private var buyTabText: TextView? = null
    private var commercialTabText: TextView? = null
    private var footerText: TextView? = null
    private var avatarImage: ShapeableImageView? = null
    private var gridAdapter: ActivityCardHomeAdapter? = null
    private var bottomSheet: WebNudgeBottomSheet? = null
    private var hybridWebView: HybridWebView? = null
    private var disposable: ActionHandler? = null
    private var userMultiSearch: UserMultiSearchFireBase? = null
    private lateinit var parentViewModelLazy: Lazy<ParentViewModel>
    private  var homeTabFrame: FrameLayout? = null
    private var bottomBar: LinearLayout? = null
    private var headerLayout: RelativeLayout? = null
    private var headerLayout2: RelativeLayout? = null
    private var bannerLayout2: RelativeLayout? = null
    private var hasRenderedGrid = false
    private var footerLayout: RelativeLayout? = null
    private var contentLayout: RelativeLayout? = null
    private val gson = Gson()

    private var bottomNavController: OnboardingPageFragment? = null
    private var gridAdapter2: FeedEventListener? = null

    /**
     * Position must be 0..4, one per fixed slot. Any other position leaves tabIcon null, and the
     * icon step below then throws on `!!`. Binding a slot also makes it visible, so slots that are
     * never bound keep their layout visibility.
     */
    private fun bindTab(position: Int, tab: HomeBottomTab, bottomMenuClickConfig: List<BottomMenuClickConfig>) {
        var tabIcon: ImageView? = null
        var tabTitle: TextView? = null
        var tabChip: TextView? = null

        when (position) {
            0 -> {
                headerLayout?.visibility = View.VISIBLE
                tabIcon = headerLayout?.findViewById(R.id.iv_tab_icon_1)
                tabTitle = headerLayout?.findViewById(R.id.tv_tab_title_1)
                tabChip = headerLayout?.findViewById(R.id.tv_offer_chip_1)
                headerLayout?.setOnClickListener { handleBottomTabClick(tab,bottomMenuClickConfig, position) }
            }
            1 -> { headerLayout2?.visibility = View.VISIBLE
                tabIcon = headerLayout2?.findViewById(R.id.iv_tab_icon_2)
                tabTitle = headerLayout2?.findViewById(R.id.tv_tab_title_2)
                tabChip = headerLayout2?.findViewById(R.id.tv_offer_chip_2)
                headerLayout2?.setOnClickListener { handleBottomTabClick(tab, bottomMenuClickConfig,position) }
            }
            2 -> { bannerLayout2?.visibility = View.VISIBLE
                tabIcon = bannerLayout2?.findViewById(R.id.iv_tab_icon_3)
                tabTitle = bannerLayout2?.findViewById(R.id.tv_tab_title_3)
                tabChip = bannerLayout2?.findViewById(R.id.tv_offer_chip_3)
                bannerLayout2?.setOnClickListener { handleBottomTabClick(tab,bottomMenuClickConfig, position) }
            }
            3 -> { footerLayout?.visibility = View.VISIBLE
                tabIcon = footerLayout?.findViewById(R.id.iv_tab_icon_4)
                tabTitle = footerLayout?.findViewById(R.id.tv_tab_title_4)
                tabChip = footerLayout?.findViewById(R.id.tv_offer_chip_4)
                footerLayout?.setOnClickListener { handleBottomTabClick(tab,bottomMenuClickConfig, position) }
            }
            4 -> { contentLayout?.visibility = View.VISIBLE
                tabIcon = contentLayout?.findViewById(R.id.iv_tab_icon_5)
                tabTitle = contentLayout?.findViewById(R.id.tv_tab_title_5)
                tabChip = contentLayout?.findViewById(R.id.tv_offer_chip_5)
                contentLayout?.setOnClickListener { handleBottomTabClick(tab,bottomMenuClickConfig, position) }
            }
        }

        // The badge is always looked up in the second slot's layout, whatever position is being
        // bound.
        footerText = headerLayout2?.findViewById(R.id.tv_new_badge)

        tabTitle?.text = tab.title
        // Apply the backend-provided title color to the tab label
        val activeTitleColor = tab.titleColor
        // Color.parseColor throws on strings it cannot parse, such as "blue2". The error is logged
        // and the label keeps its current color.
        if (!activeTitleColor.isNullOrBlank()) {
            try {
                tabTitle?.setTextColor(Color.parseColor(activeTitleColor))
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }
        if (!TextUtils.isEmpty(tab.offerChipMessage)) {
            tabChip?.visibility = View.VISIBLE
            tabChip?.text = tab.offerChipMessage
        } else {
            tabChip?.visibility = View.GONE
        }
        // Case-insensitive, so "REWARDS" also hides the badge and sets hasRenderedGrid.
        if (tab.title.equals("Rewards",true)){
            footerText?.visibility =View.GONE
            hasRenderedGrid = true

        }
        // Both http and https URLs go through Glide. Anything else is treated as a bundled-icon
        // key.
        if (tab.iconUrl.isNotEmpty() && tab.iconUrl.startsWith("http")) {
            Glide.with(tabIcon!!)
                .load(tab.iconUrl)
                .into(tabIcon)
        } else {
            // Map icon keys to bundled drawables
            setTabIcon(tabIcon!!, tab.iconUrl)
        }

    }
    private fun setTabIcon(imageView: ImageView, key: String) {
        // Unknown keys match no branch, so the ImageView keeps whatever image it already had.
        when (key) {
            "home" -> imageView.setImageResource(R.drawable.ic_home)
            "plans" -> imageView.setImageResource(R.drawable.ic_trophy)
            "rewards" -> imageView.setImageResource(R.drawable.ic_gift)
            "services" -> imageView.setImageResource(R.drawable.ic_diamond)
            "payments" -> imageView.setImageResource(R.drawable.ic_dashboard)
        }
    }

    /**
     * All three views must be bound before this runs, because the first six lines use `!!`. Every
     * tab is reset to gray and normal weight, then at most one is highlighted. An unknown tabType
     * leaves all three unselected.
     */
    private fun updateTabSelection(tabType: String) {
        indicatorRent!!.visibility = View.INVISIBLE
        indicatorBuy!!.visibility = View.INVISIBLE
        indicatorCommercial!!.visibility = View.INVISIBLE
        headingText!!.setTextColor(resources.getColor(R.color.nb_gray))
        buyTabText!!.setTextColor(resources.getColor(R.color.nb_gray))
        commercialTabText!!.setTextColor(resources.getColor(R.color.nb_gray))
        headingText?.setTypeface(null, Typeface.NORMAL)
        buyTabText?.setTypeface(null, Typeface.NORMAL)
        commercialTabText?.setTypeface(null, Typeface.NORMAL)

        when (tabType) {
            "RENT" -> {
                indicatorRent?.visibility = View.VISIBLE
                headingText?.setTypeface(headingText?.typeface, Typeface.BOLD)
                headingText?.setTextColor(resources.getColor(R.color.NB_blue))

            }

            "BUY" -> {
                indicatorBuy?.visibility = View.VISIBLE
                buyTabText?.setTypeface(buyTabText?.typeface, Typeface.BOLD)
                buyTabText?.setTextColor(resources.getColor(R.color.NB_blue))

            }

            "COMMERCIAL" -> {
                indicatorCommercial?.visibility = View.VISIBLE
                commercialTabText?.setTypeface(commercialTabText?.typeface, Typeface.BOLD)
                commercialTabText?.setTextColor(resources.getColor(R.color.NB_blue))

            }

        }

    }

    /**
     * Keeps only the seven servicing types listed, in their original order. An empty input returns
     * an empty list.
     */
    private fun filterServiceCards(activityCards: List<ActivityCard>): List<ActivityCard> {
        val serviceCards: MutableList<ActivityCard> = ArrayList()
        for (activityCard in activityCards) {
            if (activityCard.activityType == "TENANT_SERVICING" || activityCard.activityType == "OWNER_SERVICING" || activityCard.activityType == "CPMS" || activityCard.activityType == "HOME_SERVICES" || activityCard.activityType == "RENT_PAYMENT" || activityCard.activityType == "GENERIC" || activityCard.activityType == "SKYNET_CALLING") {
                serviceCards.add(activityCard)
            }
        }
        return serviceCards
    }

    /**
     * indexToUpdate must be a valid index into serviceCards. It is also passed to
     * notifyItemChanged, so serviceCards has to be in the same order the adapter shows.
     */
    private fun observeUnreadCount(
        serviceCards: List<ActivityCard>, indexToUpdate: Int,
    ) {
        try {
            disposable = ActionHandler(EventType.RM_EVENT_COUNT_UPDATE) { data: Bundle? ->
                try {
                    val unReadCount = data!!.getString("unread_count_for_display", "")
                    // Only a positive integer updates the card. Blank, zero, negative or
                    // non-numeric counts are ignored, so this path never clears an existing badge.
                    // The display string is stored as received, not the parsed number.
                    if (unReadCount != null && unReadCount.isNotEmpty()) {
                        val unseenMessageCount = unReadCount.toIntOrNull()
                        if (unseenMessageCount != null && unseenMessageCount > 0) {
                            serviceCards[indexToUpdate].unReadCount = unReadCount
                            gridAdapter?.notifyItemChanged(indexToUpdate)
                        }
                    }
                } catch (ex: Exception) {
                    CrashLogger.logException(ex)
                }
            }
            EventBus.register(disposable!!)
            // The badge is seeded once from the counts held in AppController. Later changes arrive
            // through the registered handler.
            updateUnreadBadge(locationView, AppController.getInstance().unreadCountTrm, AppController.getInstance().unreadCountTrmText)

        } catch (ignore: Exception) {
            CrashLogger.logException(ignore)
        }
    }

    private fun showBottomSheet() {
        // Nothing is shown unless the web view and the activity are both present.
        if (this.hybridWebView != null && activity != null && activity?.supportFragmentManager != null) {
            hybridWebView?.notifyHomeSleeve()
            // The sheet is created once and reused on later calls. Each call re-applies its
            // settings before showing it.
            if (bottomSheet == null) {
                bottomSheet = WebNudgeBottomSheet.newInstance("")
            }
            bottomSheet?.setNbWebView(hybridWebView!!)
            val strRatio = AppPreferences.getString("bottomSheetHeightRatio", "1.18")
            var ratio = 1.18

            try {
                // A missing or unparseable preference keeps 1.18. Example: a 1080 px wide screen
                // gives 1080 × 1.18 = 1274.4, which truncates to 1274.
                ratio = strRatio!!.toDouble()
            } catch (_: Exception) {
                // keep the default ratio
            }
            bottomSheet?.setBottomCornerRadius(
                (AppController.getInstance().resources.displayMetrics.widthPixels * ratio).toInt(),
            )

            bottomSheet?.setUrl(AppPreferences.getAppConfig().navBottomSheetUrlv2)
            bottomSheet?.setTransparentBackground(true)
            // Runs the offer-zone "closed" analytics event when the sheet reports its event.
            bottomSheet?.setEventListener {
                //analytics event dismiss

                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOME_OFFER_ZONE, GoogleAnalyticsEventAction.EA_OFFER_ZONE_CLOSED)

            }
            bottomSheet?.setCancelable2(true)
            bottomSheet?.setShowCloseButton(true)
            bottomSheet?.show(childFragmentManager, "bottom_hybrid")
        }
    }

    private fun getLastRecentSearch(): RecentSearchItem? {
        // Get the most recent search from database
        val db = LocalDatabase.getInstance()
        // The database is opened only for this single read and closed before returning. The
        // returned item must not need an open connection.
        db.openReadDatabase()
        val recentSearch = db.lastRecentSearch

        db.closeDatabase()

        return recentSearch
    }

    /**
     * Accessing this before parentViewModelLazy is assigned throws
     * UninitializedPropertyAccessException. After that, the same Lazy instance returns its cached
     * value on every access.
     */
    private val parentViewModel: ParentViewModel get() = parentViewModelLazy.value


}
