package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.selrezo.app.AppController
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.models.Conversation
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.HomeBottomTab
import com.selrezo.app.models.HomeScreenGridItemV2
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.fragments.ActivityCardActions
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import com.selrezo.app.fragments.HomeGridDialogFragment
import java.util.Locale

@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(), View.OnClickListener,
    AppBarLayout.OnOffsetChangedListener, ActivityCardActions,
    ActivityCardHomeAdapter.ActivityCardListener,
    GridItemClickListener, HomeScreenGridListener {

    private var hasRenderedGrid = false
    private var wasWalletEnabled: Boolean = false
    private var homeReady = false
    private var gridAdapter2: HomeGridDialogFragment? = null
    private var childHomeFragment: HomeChildFragment? = null

    private var footerText: TextView? = null
    private var activityCards: ArrayList<ActivityCard>? = null
    private var allRadio: RadioButton? = null
    private var callRadio: RadioButton? = null
    private var chatBannerLayout: LinearLayout? = null
    private var contentLayout: RelativeLayout? = null
    private var overlayLayout: ConstraintLayout? = null
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    private val isBottomNavEnabled: Boolean = false

    override fun onResume() {
        super.onResume()

        // 1) If wallet is enabled and we already rendered the grid, update the balance label.
        if (AppController.getInstance().Y0) {
            // The label is touched only after the grid has rendered.
            if (hasRenderedGrid) {
                footerText?.let { setWalletBalance(it) }
            }
        } else {
            if (hasRenderedGrid) {
                footerText?.text = "New"
            }
        }

        // 2) Reset the activity cards.
        val appController = AppController.getInstance()
        // The cards are replaced with an empty list on every resume.
        activityCards = ArrayList()

        // Whenever wallet state changes (off→on or on→off):
        if (wasWalletEnabled != appController.Y0) {
            wasWalletEnabled = appController.Y0
            if (wasWalletEnabled && appController != null) {
                appController.r = true // Deferred fetch
            }
        }

        // 3) Run the deferred refresh when it was flagged.
        if (appController != null && appController.v() != null && appController.r) {
            hideRecentSearchBanner()
        }

        // 4) If flagged to open Post Your Property, reset banner visibility.
        if (AppController.getInstance().c2) {
            // The flag is cleared before the screen opens, so a later resume does not open Post
            // Your Property again.
            AppController.getInstance().c2 = false
            val activity2 = activity as NBLauncherActivity?
            if (activity2 != null && activity2.bannerImage != null) {
                activity2.bannerImage.visibility = View.VISIBLE
            }
            AppUtilities2.openPostYourProperty(requireActivity())
        }

        // 5) Sync the selected mode with the pending request flag.
        if (AppController.getInstance().T == 201 ||
            AppController.getInstance().T == 203 ||
            AppController.getInstance().T == 204
        ) {
            // T values 201, 203 and 204 select rent mode, and 202 and 207 select buy mode. 205 and
            // 206 switch to the feed tab, and any other value leaves the mode alone. The radios
            // must be bound before onResume, or !! throws.
            allRadio!!.isChecked = true
            setRentMode()
        } else if (AppController.getInstance().T == 202 ||
            AppController.getInstance().T == 207
        ) {
            callRadio!!.isChecked = true
            setBuyMode()
        } else if (AppController.getInstance().T == 205 ||
            AppController.getInstance().T == 206
        ) {
            selectFeedTab()
        }

        animateHeader()

        // Clear the ORM/TRM flags.
        AppPreferences.putBoolean2("has_ORM", false)
        AppPreferences.putBoolean2("has_TRM", false)

        // The banner text is set only when all three flags are off. enable_cpms defaults to true,
        // so a missing key skips the text.
        if (!AppPreferences.getBoolean2("enable_trm_chat_v867", false)
            && !AppPreferences.getBoolean2("enable_orm_chat", false)
            && !AppPreferences.getBoolean2("enable_cpms", true)
        ) {
            setNotificationBannerText()
        }

        if (AppPreferences.getBoolean2("enable_chat_notification_disabled_banner", false)) {
            checkChatNotificationChannel()
        } else {
            // chatBannerLayout must be bound by now; a null value throws here.
            chatBannerLayout!!.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
    }

    fun openNativeActivity(activityToStart: String?) {
        try {
            // This needs a fully qualified class name. Only ClassNotFoundException is caught, so
            // failures from startActivity, such as an unregistered activity, still propagate.
            val initClass = Class.forName(activityToStart)
            val intent = Intent(context, initClass)
            startActivity(intent)
        } catch (e: ClassNotFoundException) {
            CrashLogger.logException(e)
        }
    }

    fun hideOverlayLayout() {
        overlayLayout?.visibility = View.GONE
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        CrashLogger.logError("jdoe", "setMenuVisibility homefrag $menuVisible")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        CrashLogger.logError("jdoe", "setUserVisibleHint homefrag $isVisibleToUser")
    }

    override fun openHomeService(activityCard: ActivityCard?) {
        // Taps on a detached fragment are ignored, because requireActivity would throw.
        if (!isAdded || activityCard == null) {
            return
        }

        // A card without a link does nothing. When bottom sheet data is present, it wins over
        // opening the link.
        if (!activityCard.redirectionLink.isNullOrEmpty()) {
            if (activityCard.bottomSheetData != null) {
                getParentViewModel().k(activityCard.bottomSheetData)
            } else {
                HybridGenericActivity.launch(requireActivity(), activityCard.redirectionLink)
            }
        }
    }

    fun isBottomSheetVisible(): Boolean {
        if (isBottomNavEnabled) {
            // This counts as visible in every state except STATE_HIDDEN, including collapsed.
            return if (bottomSheetBehavior == null || bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                false
            } else {
                true
            }
        }
        return false
    }

    fun isHomeReady(): Boolean = homeReady

    private val bottomTabs: List<HomeBottomTab>? = null

    override fun onHomeGridItemTap(view: View, gridItem: HomeScreenGridItemV2) {

        if (!TextUtils.isEmpty(gridItem.eventName)) {
            if (!TextUtils.isEmpty(gridItem.eventCategory)) {
                // The event name gets the property type appended, so "grid_tap" with "RENT" is
                // sent as "grid_tap_RENT".
                AppUtilities2.getInstance().trackEvent(gridItem.eventCategory, gridItem.eventName + "_" + propertyType)
            } else {
                AppUtilities2.getInstance().sendFirebaseContentEvent(gridItem.eventName + "_" + propertyType)
            }
        } else {
            // "See All" on a variable grid section.
            if (gridItem.type.contains("VARIABLE_GRID") && gridItem.quickLinkText.contains("See All")) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, "HS_See_All_" + propertyType)
            }
        }

        // To make a call you must open the dialer with the intent of ACTION_DIAL. It opens a dialer but
        // does not actually make the call. If you want to make a call without using the dialer use ACTION_CALL.
        if (!TextUtils.isEmpty(gridItem.action) && gridItem.action == "CALL") {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + AppUtilities2.getInstance().customerSupportPhone)
            startActivity(intent)

        } else if (!TextUtils.isEmpty(gridItem.webUrl)) {
            val webUrl = gridItem.webUrl
            if (webUrl != null) {
                val city = AppPreferences.getSelectedCity().name
                // Every "@city" placeholder becomes the selected city in lowercase, so
                // "/@city/rent" with city "Pune" becomes "/pune/rent".
                val url = webUrl.replace("@city", city.lowercase(Locale.getDefault()))
                activity?.let {
                    HybridGenericActivity.startWithTitle(
                        it,
                        url,
                        "Acme"
                    )
                }
            }
        } else if (!TextUtils.isEmpty(gridItem.activityToLaunch)) {
            openNativeActivity(gridItem.activityToLaunch)
        }
    }

    companion object {
        fun createConversation(activityCard: ActivityCard): Conversation? {
            // Without an RM id there is no second participant to build an id from, so no
            // conversation is created.
            if (TextUtils.isEmpty(activityCard.rmUserId)) return null
            // Sorting the two ids puts the smaller one first, so both sides build the same
            // conversation id whoever opens it. The comparison is on strings, so it is
            // lexicographic: "57" and "12" give "12_57", but "9" sorts after "10".
            val conversationId: String = if (AppPreferences.getUserIdFromContext(AppController.getInstance()) < activityCard.rmUserId) {
                (AppPreferences.getUserId()
                        + "_" + activityCard.rmUserId)
            } else {
                (activityCard.rmUserId
                        + "_" + AppPreferences.getUserId())
            }

            return AppUtilities2.createConversation(
                activityCard.rmUserId,
                activityCard.rmName,
                "RM",
                "",
                "",
                "",
                "",
                conversationId
            )
        }
    }

}
