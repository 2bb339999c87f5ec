package com.selrezo.app.fragments

import S2.u_2
import android.annotation.SuppressLint
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.imageview.ShapeableImageView
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.adapters.FloatingBannerPagerAdapter
import com.selrezo.app.models.Conversation
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.HomeBottomSleeveConfig
import com.selrezo.app.models.HomeBottomTab
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.RecentSearchItem
import com.selrezo.app.models.UserMultiSearchFireBase
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCardsResponse
import com.selrezo.app.nbhome_screen.CustomLinearLayout
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.HybridWebView
import com.selrezo.app.fragments.ActivityCardActions
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import chat.ActionHandler
import images.ImageLoader
import wallet.WalletManager
import java.util.HashMap

@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener, ActivityCardActions, ActivityCardHomeAdapter.ActivityCardListener, GridItemClickListener, HomeScreenGridListener {

    private var bannerTitleText: TextView? = null
    private var titleView: TextView? = null
    private var bottomBarHidden: Boolean = false
    private var bottomNavIcon: LottieAnimationView? = null
    private var bottomSheetCard: CardView? = null
    private var bottomSheetCallback: HybridWebView? = null
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout?>? = null
    private var chatBannerText: TextView? = null
    private var shapeableImageView: ShapeableImageView? = null
    private var imageView: ImageView? = null
    private var bottomSheetState: Int = 0
    private var activityCards: ArrayList<ActivityCard?>? = null
    private var hostFragment: Fragment? = null
    private var coordinatorLayout: CoordinatorLayout? = null
    private var tenantServicingCard: ActivityCard? =null
    private var disposables: ActionHandler? = null
    private var chatBannerLayout: LinearLayout? = null
    private var ownerLayout: LinearLayout? = null
    private var linearLayout: LinearLayout? = null
    private var bottomBarLayout: CustomLinearLayout? = null
    private var headerLayout: RelativeLayout? = null
    private var headerLayout2: RelativeLayout? = null
    private var gridListener: ActivityCardHomeAdapter.ActivityCardListener? = null
    private var bannerLayout2: RelativeLayout? = null
    private var footerLayout: RelativeLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var bottomTabsAdapter: OnboardingPageFragment? = null
    private var onboardingPageFragment: OnboardingPageFragment? = null
    private var sectionFragment: HomeSectionFragment? = null
    private var userMultiSearch: UserMultiSearchFireBase? = null


    private fun hideBottomSheet(bottomSheet: HomeFragment, view: View) {
        if (bottomSheet.bottomSheetBehavior != null) {
            bottomSheet.bottomSheetBehavior!!.g0(true)
        }
        if (bottomSheet.bottomSheetBehavior != null) {
            bottomSheet.bottomSheetBehavior!!.t0(BottomSheetBehavior.STATE_HIDDEN)
        }
    }

    private fun toggleBottomSheet(bottomSheet: HomeFragment, view: View) {
        // When bottomSheetCallback is set, the call is handed to showBottomSheet and no toggle,
        // icon change or animation happens.
        if (bottomSheet.bottomSheetCallback != null) {
            bottomSheet.showBottomSheet()
        } else {
            val iconRes: Int
            // Only an expanded sheet is hidden. Any other state, including a null behavior, falls
            // through to the expand branch and its analytics events.
            if (bottomSheet.bottomSheetBehavior != null && bottomSheet.bottomSheetBehavior!!.Q() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheet.bottomSheetState = BottomSheetBehavior.STATE_HIDDEN
                try {
                     // If the configured tint fails to parse or is missing, the fixed RGB fallback
                     // is used so the icon never keeps a stale tint.
                     bottomSheet.bottomNavIcon?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(AppPreferences.getConfiguration().bottomNavTintColor))
                } catch (e: Exception) {
                   bottomSheet.bottomNavIcon?.backgroundTintList = ColorStateList.valueOf(Color.rgb(253, 55, 83))
                }
                // Icon values starting with "http" (which covers https) load from the network.
                // Anything else is treated as a local resource name.
                if (AppPreferences.getConfiguration().bottomNavExpandedIcon.startsWith("http") == true) {
                    ImageLoader.getInstance().with(bottomSheet.activity).load(Uri.parse(AppPreferences.getConfiguration().bottomNavExpandedIcon), bottomSheet.bottomNavIcon)
                }else {
                    iconRes = AppUtilities.getRuntimeTileResId(AppPreferences.getConfiguration().bottomNavExpandedIcon)
                    bottomSheet.bottomNavIcon?.setImageDrawable(bottomSheet.activity?.getDrawable(iconRes))
                }

            } else {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, "More_widget")
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGENEW, "offer_zone")
                bottomSheet.bottomSheetState = BottomSheetBehavior.STATE_EXPANDED
                if (AppPreferences.getConfiguration().bottomNavCollapsedIcon.startsWith("http") == true) {
                    ImageLoader.getInstance().with(bottomSheet.activity).load(Uri.parse(AppPreferences.getConfiguration().bottomNavCollapsedIcon), bottomSheet.bottomNavIcon)
                }else {
                    iconRes = AppUtilities.getRuntimeTileResId(AppPreferences.getConfiguration().bottomNavCollapsedIcon)
                    bottomSheet.bottomNavIcon?.setImageDrawable(bottomSheet.activity?.getDrawable(iconRes))
                }
                try {
                    bottomSheet.bottomNavIcon?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(AppPreferences.getConfiguration().bottomNavTintColor))
                } catch (e: Exception) {
                    bottomSheet.bottomNavIcon?.backgroundTintList = ColorStateList.valueOf(Color.rgb(253, 55, 83))
                }
            }
            // The slide direction is read from bottomSheetState, so that field must be set in both
            // branches above before this runs.
            bottomSheet.bottomSheetCard?.setAnimation(
                AnimationUtils.loadAnimation(
                    bottomSheet.bottomSheetCard?.context,
                    if (bottomSheet.bottomSheetState == BottomSheetBehavior.STATE_EXPANDED) R.anim.slide_up else R.anim.slide_down
                )
            )
            bottomSheet.bottomSheetCard?.animation?.duration = 500L
            bottomSheet.bottomSheetCard?.animation?.start()
            bottomSheet.bottomSheetBehavior?.t0(bottomSheet.bottomSheetState)
        }
    }

    private fun openRecentSearch(item: RecentSearchItem) {
        val localityObjForSearch = LocalityObjForSearch().apply {
            placeId = item.placeID
            latitude = item.latitude
            longitude = item.longitude
            searchToken = item.searchString
            groupCode = item.groupCode
            position = item.position
            isMetro = item.isMetro
            city = item.city
        }

        // A fresh instance is created on every call, so fields from an earlier recent search never
        // carry over.
        userMultiSearch = UserMultiSearchFireBase().apply {
            city = item.city
        }

        AppPreferences.setCurrentCityCode(AppPreferences.getCityCode(item.city))

        // Only the text before the first comma is kept, e.g. "Area, City" gives "Area". A string
        // with no comma is kept whole.
        localityObjForSearch.text = item.searchString.split(",")
            .toTypedArray()[0]
        localityObjForSearch.showMap = false


        val seoUrl = item.webUrl
        val searchMap: MutableMap<String, LocalityObjForSearch> = HashMap()
        // A new single-entry map replaces any previously stored localities, keyed by the placeId
        // already held by AppController rather than the item's own placeID.
        searchMap[AppController.getInstance().placeId] = localityObjForSearch
        AppController.getInstance().setSearchLocalities(searchMap)

        CrashLogger.logDebug(TAG, "resident fetch last search: $seoUrl")
        val searchParam = AppUtilities2.buildLocalityQueryString(false, null)
        userMultiSearch?.apply {
            this.searchParam = searchParam
        }
        userMultiSearch?.apply {
            this.searchType = item.productType
        }
        userMultiSearch?.apply {
            this.type = item.bhkTypes
        }
        userMultiSearch?.apply {
            this.webUrl = item.webUrl
        }


    }


    private data class WalletBalanceCallback(val tvWalletBalance: TextView) : APICommonCallback<WalletBalanceResponse> {
        override fun onSuccess(response: WalletBalanceResponse) {
            response.amount?.let { amount ->
                if (amount > 0) {
                    tvWalletBalance.text = AppUtilities2.formatRupeesWithDecimal(Math.round(amount))
                }
            }
        }
        override fun onError(error: String) {
            // No action needed on error.
        }
    }


    private fun checkChatNotificationChannel() {
        try {
            // The banner is hidden first and shown again only if the chat channel is still found
            // with IMPORTANCE_NONE. A missing channel, a null activity (the cast then throws) or
            // any other exception leaves it hidden.
            chatBannerLayout!!.visibility = View.GONE
            val notificationManager = activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            for (channel in notificationManager.notificationChannels) {
                if (channel.id == "nobroker_chat_channel") {
                    if (channel.importance == NotificationManager.IMPORTANCE_NONE) {
                        // Chat channel is disabled, we should show the banner
                        chatBannerLayout!!.visibility = View.VISIBLE
                    }
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private fun setNotificationBannerText() {
        // The stored "chat_notification_banner" string overrides this default text when present.
        chatBannerText!!.text = AppPreferences.getString2("chat_notification_banner","Not receiving message notifications?")
    }

    private fun setUnreadMessagesText(totalUnreadCount: String) {
        try {
            var messageText = "$totalUnreadCount unread messages."
            // Only exactly 1 takes the singular form; "0" reads "0 unread messages.". A
            // non-numeric count throws here and is caught below, so the title is left unchanged.
            if (totalUnreadCount.toInt() == 1) {
                messageText = "$totalUnreadCount unread message."
            }
            val spannable = SpannableStringBuilder()
            val styledText = SpannableString("You have got $messageText")
            styledText.setSpan(
                StyleSpan(Typeface.BOLD),
                12,
                styledText.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.append(styledText)
            spannable.append("Swipe to view.")
            titleView!!.setText(spannable, TextView.BufferType.SPANNABLE)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private fun saveOwnerServicingConversations(activityCards: List<ActivityCard>) {
        val ownerActivities = activityCards.filter { it.activityType == "OWNER_SERVICING" }

        // The field list must be non-null here. It is emptied even when no OWNER_SERVICING cards
        // exist, and the owner conversation list is then replaced by an empty one.
        this@HomeFragment.activityCards!!.clear()
        val conversationsList = ArrayList<Conversation>()

        ownerActivities.forEachIndexed { _, activityCard ->

            val conversation = createConversation(activityCard)
            // Cards without a serviceDetailsCard entityID yield no conversation and are skipped
            // for both the per-RM map and the list.
            conversation?.let {
                AppController.getInstance().putRmConversation(activityCard.rmUserId,it)
                conversationsList.add(it)
            }
        }
        AppController.getInstance().setOwnerConversations(conversationsList)

    }


    private fun saveTenantServicingConversation(activityCards: List<ActivityCard>) {
        // Only the first TENANT_SERVICING card is used. With none, index is -1 but nothing below
        // runs, so observeUnreadCount never receives -1.
        tenantServicingCard = activityCards.find { it.activityType == "TENANT_SERVICING" }
        val index = activityCards.indexOf(tenantServicingCard)
        tenantServicingCard?.let {
            val conversation = createConversation(it)
            conversation?.let {
                AppController.getInstance().setTenantConversation(it)
                // The unread count is observed and the banner bound only when a conversation could
                // be built from the card.
                observeUnreadCount(activityCards,index)
                bindChatBanner()
            }
        }
    }
    private fun saveTenantCustomerId(tenantResponse: ActivityCardsResponse) {
        // With no tenant card, the stored RM customer id is left as it was.
        val tenantCard = tenantResponse.activityCards.find { it.activityType == "TENANT_SERVICING" }
        tenantCard?.let { AppPreferences.setRmCustomerId(it.rmCustomerId) }
    }
    companion object {
        private val TAG: String = HomeFragment::class.java.simpleName
        /**
         * Returns null when serviceDetailsCard or its entityID is null. otherUserId and rmUserId
         * are both set from rmUserId.
         */
        private fun createConversation(activityCard: ActivityCard): Conversation? {
             return activityCard.serviceDetailsCard?.entityID?.let { entityID ->
                 Conversation().apply {
                     assignedCSPUserId = entityID
                     otherUserId = activityCard.rmUserId
                     sentTime = activityCard.activityDate
                     title = activityCard.activityName
                     ownerUnreadCount = activityCard.ownerUnreadCount
                     rmUserId = activityCard.rmUserId
                     status = activityCard.serviceInfo?.status
                     createdBy = activityCard.addedById
                 }
             }

        }
}

    private fun updateBottomBarVisibility() {
        try {
            if (AppPreferences.getConfiguration().enableHomeBottomBar) {
                bottomBarLayout!!.visibility = View.VISIBLE
                addBottomTabs(bottomTabs)
            } else {
                bottomBarLayout!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }


    private fun updateBottomFabLottie() {
        val lottieAnimationUrl = AppPreferences.getConfiguration().bottomFabLottieUrlV2
        if (AppPreferences.getConfiguration().bottomFabLottiEnabled == true) {
            // A configured value that is not a URL is resolved as a bundled animation resource.
            if (lottieAnimationUrl.startsWith("http") || lottieAnimationUrl.startsWith("https")) {
                // A null bottomNavIcon makes this comparison false, so no remote composition is
                // requested.
                if (bottomNavIcon?.q() == false) {
                    u_2.C(bottomNavIcon?.context, lottieAnimationUrl)?.d { composition ->
                            bottomNavIcon?.composition = composition
                        }?.c { e -> logLottieError(e) }
                }
            } else {
                val resourceId = AppUtilities.getRuntimeIconResId(lottieAnimationUrl)
                bottomNavIcon?.setAnimation(resourceId)
            }
            // The repeat count is applied for both remote and bundled animations. A remote
            // composition set later keeps it.
            bottomNavIcon?.repeatCount = AppPreferences.getConfiguration().bottomFabLottieRepeatCount
        } else {
            // With Lottie disabled the same config value is used as a plain image URL or icon
            // resource name.
            if (lottieAnimationUrl.startsWith("http") == true ){
                ImageLoader.getInstance().with(activity).load(Uri.parse(lottieAnimationUrl), bottomNavIcon)
            } else {
                val icon = AppUtilities.getRuntimeIconResId(lottieAnimationUrl)
                bottomNavIcon?.setImageDrawable(activity?.getDrawable(icon))
                try {
                    bottomNavIcon?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(AppPreferences.getConfiguration().bottomNavTintColor))
                } catch (e: Exception) {
                    bottomNavIcon?.backgroundTintList = ColorStateList.valueOf(Color.rgb(253, 55, 83))
                }
            }
        }
    }

    private fun setUpBannerPager() {
        CrashLogger.logError("tester", "setUpBannerPager")
        // Throws if the fragment is detached or hosted by any activity other than
        // NBLauncherActivity.
        val launcherActivity = activity as NBLauncherActivity?
        launcherActivity!!.floatingBannerAdapter = FloatingBannerPagerAdapter(childFragmentManager) { openIn, deeplink ->
            openDeeplinkActivity(
                openIn,
                deeplink
            )
        }
    }

    private fun openDeeplinkActivity(openIn: String?, deeplink: String?) {
        CrashLogger.logError("tester", "deeplink $deeplink")
        val intent = Intent(activity, NBLauncherActivity::class.java)
        // The deeplink is stored on AppController as well as in the intent extras, so both sources
        // carry the same value.
        AppController.getInstance().deepLink = deeplink
        intent.putExtra("openIn", openIn)
        intent.putExtra("deeplink", deeplink)
        // CLEAR_TOP brings an existing launcher instance forward and clears activities above it
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    private fun logLottieError(e: Throwable) {
        CrashLogger.logException(Exception(e))
    }

    private val bottomTabs : List<HomeBottomTab> = listOf()
    private val isBottomNavEnabled : Boolean = false

    private fun addBottomTabs(tabs: List<HomeBottomTab>) {
        tabs.forEachIndexed { index, tab ->
            var bottomSleeveConfig : HomeBottomSleeveConfig? = null
            bottomSleeveConfig= AppUtilities.getHomeBottomSleeveConfig()
            // Each tab is bound with its list position. The sleeve config is re-read per tab, and
            // a null config passes a null click config.
            bindTab(index, tab, bottomSleeveConfig?.bottomMenuClickConfig)
        }
    }
    private fun setWalletBalance(tvWalletBalance: TextView) {
        val walletManager = WalletManager

        // Show cached wallet balance immediately if available
        val cachedAmount = walletManager.getWalletAmount()
        // The cached value is shown first so the field is not blank while the fetch runs. The
        // callback overwrites it only with a positive amount.
        if (cachedAmount > 0) {
            tvWalletBalance.text = AppUtilities2.formatRupeesWithDecimal(Math.round(cachedAmount))
        }

        // Then fetch the latest wallet balance
        walletManager.fetchWalletBalance(WalletBalanceCallback(tvWalletBalance))
    }

    private fun bindViews(view: View) {
        bottomBarLayout = view.findViewById(R.id.bottom_bar_layout)
        headerLayout2 = view.findViewById(R.id.header_layout)
        bannerLayout2 = view.findViewById(R.id.banner_layout)
        footerLayout = view.findViewById(R.id.footer_layout)
        contentLayout = view.findViewById(R.id.content_layout)
        headerLayout = view.findViewById(R.id.header)
        bindViews2(view)
        // All bottomNavIcon access inside uses safe calls, so an unbound icon makes this a no-op
        // rather than a crash.
        updateBottomFabLottie()
        if (isBottomNavEnabled) {
            bottomBarLayout?.setShowCurve(true)
            setupBottomSheet()
        } else {
            bottomBarLayout?.setShowCurve(false)
            // In this branch the sheet is sent to the hidden state and the bar drawn without its
            // curve.
            bottomSheetBehavior?.l0(true)
            bottomSheetBehavior?.t0(BottomSheetBehavior.STATE_HIDDEN)
        }
    }

}
