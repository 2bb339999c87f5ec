package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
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
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.fragments.ActivityCardActions
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import com.airbnb.epoxy.EpoxyRecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.adapters.ActivityCardHomeAdapter.ActivityCardListener
import com.selrezo.app.features.diwali.composables.HomeServicesWrapper
import com.selrezo.app.generic_nudge.promotions.data.PromotionData
import com.selrezo.app.models.HomeScreenGridItemV2
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard
import com.selrezo.app.nbhome_screen.CustomLinearLayout
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.CustomTextView
import diwali.HomeServicesComponent
import app.home.HomeViewModel

// Home fragment: binds its views, loads the home view model,
// and handles the banner, tab and card actions that the screen responds to.
@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(),
    View.OnClickListener,
    AppBarLayout.OnOffsetChangedListener,
    ActivityCardActions, ActivityCardListener, GridItemClickListener,
    HomeScreenGridListener {

    private var indicatorRent: View? = null
    private var indicatorCommercial: View? = null
    private var bannerTitleText: TextView? = null
    private var titleView: TextView? = null
    private var searchHintView: TextView? = null
    private var tvSearchFilter: TextView? = null
    private var tvMyAccount: TextView? = null
    private var locationView: TextView? = null
    private var tvHelp: TextView? = null
    private var chatBannerText: TextView? = null
    private var headingText: TextView? = null
    private var buyTabText: TextView? = null
    private var commercialTabText: TextView? = null
    private lateinit var footerText: TextView
    private var avatarImage: ShapeableImageView? = null
    private var iconView: ImageView? = null
    private var backIcon: ImageView? = null
    private var headerTextView: CustomTextView? = null
    private var cardsRecycler: RecyclerView? = null
    private var allRadio: RadioButton? = null
    private var buyRadioButton: RadioButton? = null
    private var callRadio: RadioButton? = null
    private lateinit var homeViewModel: HomeViewModel
    private var homeFlag = false
    private var homeTabFrame: FrameLayout? = null
    private var chatBannerLayout: LinearLayout? = null
    private var bannerLayout: LinearLayout? = null

    private var clearIcon: ImageView? = null
    private var containerLayout: LinearLayout? = null
    private var bottomBar: LinearLayout? = null
    private var searchLayout: LinearLayout? = null
    private var ownerLayout: LinearLayout? = null
    private var bottomBarLayout: CustomLinearLayout? = null
    private var gridListener: ActivityCardListener? = null
    private lateinit var bannerLayout2: RelativeLayout
    private lateinit var contentLayout: RelativeLayout
    private var wasWalletEnabled = false
    private var bannerLayout3: ConstraintLayout? = null
    private var divider: View? = null


    private var indicatorBuy: View? = null
    private var propertyTypeGroup: RadioGroup? = null
    private var homeTitleView: CustomTextView? = null
    private var epoxyFeedRecycler: EpoxyRecyclerView? = null
    lateinit var gridItems: List<HomeScreenGridItemV2>
    private var composeBanner: ComposeView? = null
    private var lastSearchCard: CardView? = null

    private lateinit var bottomNavIcon: LottieAnimationView

    private val chatHeadRequestCode: Int = 123

    private val gson = Gson()

    private lateinit var gridAdapter2: HomeGridDialogFragment

    /**
     * Every lookup goes through divider, which must already hold the inflated root; each divider!!
     * throws otherwise.
     */
    private fun bindMainViews() {
        iconView = divider!!.findViewById(R.id.iv_main_home_menu) as ImageView
        iconView!!.setOnClickListener(this)
        homeTitleView = divider!!.findViewById(R.id.tv_app_name) as CustomTextView
        // The config switch picks the title's top and bottom padding: 30/10 dp when enabled, 20/15
        // dp otherwise.
        if (AppPreferences.getCloudConfigObj().homePageSwitchIsEnabled) {
            homeTitleView?.setPadding(
                0, AppUtilities2.getInstance().dpToPx(30), 0,
                AppUtilities2.getInstance().dpToPx(10)
            )
        } else {
            homeTitleView?.setPadding(
                0,
                AppUtilities2.getInstance().dpToPx(20), 0,
                AppUtilities2.getInstance().dpToPx(15)
            )
        }
        titleView = divider!!.findViewById(R.id.tv_title)
        cardsRecycler = divider!!.findViewById(R.id.cards_recycler_view)
        bannerLayout3 = divider!!.findViewById(R.id.banner_view_home)
        searchHintView = divider!!.findViewById(R.id.tv_search_hint) as TextView
        gridListener = this
        val scroll = divider!!.findViewById(R.id.ns_main_scroll) as NestedScrollView
        // A focusable scroll view with FOCUS_BEFORE_DESCENDANTS takes focus ahead of its children,
        // so a focusable child cannot claim initial focus and scroll the page to itself.
        scroll.isFocusableInTouchMode = true
        scroll.descendantFocusability = ViewGroup.FOCUS_BEFORE_DESCENDANTS
        attachScrollListener(scroll)
        containerLayout = divider!!.findViewById(R.id.ll_main_nested_parent_ll) as LinearLayout
        homeTabFrame = divider!!.findViewById(R.id.fl_tabs_container) as FrameLayout
        bottomBar = divider!!.findViewById(R.id.ll_main_nested_ll_top_header) as LinearLayout
        searchLayout = divider!!.findViewById(R.id.layout_search_search) as LinearLayout
        ownerLayout = divider!!.findViewById(R.id.layout_search_owner)
        indicatorRent = divider!!.findViewById(R.id.indicator_search_search) as View
        indicatorBuy = divider!!.findViewById(R.id.indicator_search_buy) as View
        indicatorCommercial = divider!!.findViewById(R.id.indicator_search_owner)
        headingText = divider!!.findViewById(R.id.tv_search_search) as TextView
        buyTabText = divider!!.findViewById(R.id.tv_search_buy) as TextView
        commercialTabText = divider!!.findViewById(R.id.tv_search_owner)
        backIcon = divider!!.findViewById(R.id.iv_home_back)
        headerTextView = divider!!.findViewById(R.id.tv_header_rm)
        locationView = divider!!.findViewById(R.id.tv_location_main)
        chatBannerLayout = divider!!.findViewById<LinearLayout>(R.id.cd_chatBannerLayout)
        // The chat banner starts hidden whatever the layout declares.
        chatBannerLayout?.setVisibility(View.GONE)
        tvHelp = divider!!.findViewById(R.id.tv_help)
        chatBannerText = divider!!.findViewById(R.id.tvChatBannerText)
        setNotificationBannerText()
        propertyTypeGroup = divider!!.findViewById(R.id.rb_main_nested_show_me) as RadioGroup
        allRadio = divider!!.findViewById(R.id.rb_main_nested_all) as RadioButton
        buyRadioButton = divider!!.findViewById(R.id.rb_main_nested_buy) as RadioButton
        callRadio = divider!!.findViewById(R.id.rb_main_nested_call) as RadioButton
        epoxyFeedRecycler = divider!!.findViewById(R.id.epoxyFeedRecycler) as EpoxyRecyclerView
        bannerTitleText = divider!!.findViewById(R.id.tvBannerTitle) as TextView
        avatarImage = divider!!.findViewById(R.id.imgAvatar) as ShapeableImageView
        tvSearchFilter = divider!!.findViewById(R.id.tvSearchFilter) as TextView
        tvMyAccount = divider!!.findViewById(R.id.tvMyAccount) as TextView
        // A null activity yields a null banner image and is skipped. A host of any other activity
        // type fails this cast.
        val act = activity as NBLauncherActivity?
        val bannerImage = act?.bannerImage
        if (bannerImage != null) bannerImage.visibility = View.INVISIBLE

        bottomBarLayout = divider!!.findViewById(R.id.act_main_bottom_layout)
        setUpBannerPager()
        clearIcon = divider?.findViewById(R.id.iv_clear_icon)
        bannerLayout = divider!!.findViewById(R.id.banner_layout_home) as LinearLayout
        val controller = AppController.getInstance()
        // Snapshot of the wallet flag at bind time; later changes are not seen here.
        wasWalletEnabled = controller.isWalletEnabled
        lastSearchCard = divider!!.findViewById(R.id.cd_lastSearchLayout)
        composeBanner = divider!!.findViewById(R.id.compose_banner)
        lastSearchCard!!.setVisibility(View.VISIBLE)
        // The composable reads homeViewModel when it composes, so loadHomeViewModel must have
        // succeeded by then. Nothing is drawn while the wrapper is null.
        composeBanner!!.setContent {
            val wrapper: HomeServicesWrapper? = homeViewModel.servicesWrapperState.value
            if (wrapper != null) {
                HomeServicesComponent(
                    wrapper = wrapper,
                    handler = HomeTileClickHandler(this)
                )
            }
        }
    }


    /**
     * Scoped to the host activity, so the fragment shares the activity's HomeViewModel. With no
     * activity the exception is logged and swallowed, leaving homeViewModel and gridItems unset.
     */
    private fun loadHomeViewModel() {
        try {
            val result = activity?.let {
                ViewModelProviders.of(it).get(HomeViewModel::class.java)
            }
            homeViewModel = result ?: throw Exception("Invalid Activity")
            gridItems = homeViewModel.homeScreenItems
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }


    /**
     * Linearly blends two ARGB colours channel by channel. A fraction of 0 gives startColor and 1
     * gives endColor. Each channel's offset is truncated toward zero, so blending 0xFF000000 to
     * 0xFFFFFFFF at 0.5 gives 0 + (255 * 0.5).toInt() = 127 per colour channel, i.e. 0xFF7F7F7F.
     */
    private fun blendColor(fraction: Float, startColor: Int, endColor: Int): Int {
        // shr sign-extends, but masking with 0xFF keeps only the wanted byte, so a set alpha bit
        // does not leak into the result.
        val startA = startColor shr 24 and 0xFF
        val startR = startColor shr 16 and 0xFF
        val startG = startColor shr 8 and 0xFF
        val startB = startColor and 0xFF

        val endA = endColor shr 24 and 0xFF
        val endR = endColor shr 16 and 0xFF
        val endG = endColor shr 8 and 0xFF
        val endB = endColor and 0xFF

        val a = startA + ((endA - startA) * fraction).toInt()
        val r = startR + ((endR - startR) * fraction).toInt()
        val g = startG + ((endG - startG) * fraction).toInt()
        val b = startB + (fraction * (endB - startB)).toInt()

        // An alpha of 0x80 or more sets the sign bit, so the returned Int is negative for opaque
        // colours. This is the normal packed-colour form.
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }


    private fun selectCommercialTab() {
        bannerTitleText!!.text = getString(R.string.txt_finder_commercial_offline)
        updateTabSelection("COMMERCIAL")
        // preferredTab is overwritten with 205 unless it already holds 206, which is kept.
        // lastPreferenceTab is set to 205 unconditionally.
        if (AppController.getInstance().preferredTab != 206) {
            AppController.getInstance().preferredTab = 205
        }
        AppController.getInstance().lastPreferenceTab = 205
        AppController.getInstance().searchedStartRentRange = "1+"
        homeViewModel.trackServiceSectionShown(2)
        // Reloads the home items only after the tab, preference and rent-range fields above are
        // set.
        homeViewModel.loadHomeScreenItems()
    }

    /**
     * Precedence is promotion data first, then the shortlists type, then the URL in the hybrid
     * screen. Nothing happens while detached from an activity.
     */
    override fun openRedirection(url: String, promotionData: PromotionData?, redirectionActivityType: String?) {
        activity?.let {
            if(promotionData!=null){
                getParentViewModel().showPromotion(promotionData)
            }else if(redirectionActivityType=="SHORTLISTS")
            {
                val intent=PropertyShortListNewActivity.newIntent(it, "shortlist_page", "1", null)
                startActivity(intent)
            }

            else
                HybridGenericActivity.start(it, url)
        }
    }

    fun showHomeDialog(title: String, activity: FragmentActivity) {
        // Each call builds a new dialog and replaces the previous reference. The title reaches it
        // through the "title" argument.
        gridAdapter2 = HomeGridDialogFragment()
        val bundle = Bundle().apply {
            putString("title", title)
        }
        gridAdapter2.arguments = bundle
        val fragmentManager = activity.supportFragmentManager
        gridAdapter2.show(fragmentManager, "ShowHomeDialog")
    }

    fun setHomeFlag(value: Boolean) {
        homeFlag = value
    }


    override fun openTenantServicing(activityCard: ActivityCard?) {
        // isAdded means the fragment is attached, so activity is non-null in this branch. A null
        // card opens the search page.
        if(isAdded) {
           if (activityCard?.bottomSheetData != null)
           {
               getParentViewModel().showPromotion(activityCard.bottomSheetData)
           }
            else
           {
               AppUtilities.openSearchPage(activity!!)
           }
        }
    }
}
