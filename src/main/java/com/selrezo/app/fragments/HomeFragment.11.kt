package com.selrezo.app.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import chat.ActionHandler
import chat.EventBus
import com.google.android.material.appbar.AppBarLayout
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.NBClickNEarnUploadPhotos
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSearchPropertyActivity
import com.selrezo.app.adapters.ActivityCardHomeAdapter
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.HomeBottomSleeveConfig
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import app.home.HomeViewModel
import callbacks2.GridItemClickListener
import callbacks2.HomeScreenGridListener
import callbacks2.SimpleEventListener
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * NewApi lint is suppressed for the whole class, so API-level calls such as
 * ACTION_APP_NOTIFICATION_SETTINGS (API 26) get no minSdk check anywhere in it.
 */
@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(),View.OnClickListener,
    AppBarLayout.OnOffsetChangedListener, SimpleEventListener,
    ActivityCardHomeAdapter.ActivityCardListener,
    GridItemClickListener, HomeScreenGridListener {

    private var contentLayout: RelativeLayout? = null
    private var allRadio: RadioButton? = null
    private var divider: View? = null
    private var slideAnimation: Animation? = null
    private var bottomBar: LinearLayout? = null
    private var bannerShown = false
    private var fadeOutAnimation: Animation? = null
    private var fadeInAnimation: Animation? = null
    private var disposable: ActionHandler? = null
    private  var disposables:ActionHandler? = null
    private lateinit var viewModel: HomeViewModel
    private var gridAdapter2: HomeGridDialogFragment? = null

    /**
     * Every branch runs inside one try, so any exception (a failed cast, a `!!` on a detached
     * activity, a failed launch) is logged through CrashLogger and the click is dropped instead of
     * crashing.
     */
    override fun onClick(v: View) {
        try {
            val viewId = v.id
            // The mode tiles return early, so a click on one of them never reaches the second
            // `when`.
            when (v.id) {
                R.id.rent_tile -> {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, "ClickBuy")
                    setBuyMode()
                    return
                }
                R.id.sell_tile -> {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, "ClickRent")
                    setRentMode()
                    return
                }
                R.id.commercial_tile -> {
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, "ClickCommercial")
                    setCommercialMode()
                    return
                }
            }
            when (viewId) {
                R.id.post_property_layout, R.id.post_property_button -> {
                        // A configured promotion takes the place of the post-property flow
                        try {
                            // The promotion check has its own try, so a failure while reading the
                            // config falls through to the normal post-property flow instead of
                            // swallowing the click.
                            val bottomSleeveConfig: HomeBottomSleeveConfig? = AppUtilities.getHomeBottomSleeveConfig()
                            // The promotion is shown only when enabled is exactly 1 and data is
                            // non-null; any other combination opens the post-property screen.
                            if (bottomSleeveConfig?.pypClickConfig != null &&
                                bottomSleeveConfig.pypClickConfig?.enabled == 1) {
                                if (bottomSleeveConfig.pypClickConfig?.data != null) {
                                    getParentViewModel().selectPromotion(bottomSleeveConfig.pypClickConfig?.data)
                                    return
                                }
                            }
                        }catch (e: Exception){
                            CrashLogger.logException(e)
                        }

                        try {
                            val output = HashMap<String?, Any?>()
                            AppUtilities2.getInstance()
                                .trackEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                                    "home_page_" + getPropertyType(),
                                    output
                                )
                            // This throws on `!!` if the fragment is detached; the surrounding
                            // catch logs it.
                            AppUtilities2.openPostYourProperty(activity!!)
                        } catch (e: Exception) {
                            CrashLogger.logException(e)
                        }
                }

                R.id.mystickyroom -> {
                    // The zone follows propertyType: 201 gives "HOME-TILE-RENT", 202 keeps
                    // "HOME-TILE-BUY", and any other value gives "HOME-TILE-COMM-RENT".
                    var servicesZone = "HOME-TILE-BUY"
                    if (AppController.getInstance().propertyType == 201) {
                        servicesZone = "HOME-TILE-RENT"
                    } else if (AppController.getInstance().propertyType != 202) {
                        servicesZone = "HOME-TILE-COMM-RENT"
                    }
                    AppUtilities2.openServices(activity,"homeTile","HomeServices", servicesZone)
                    AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "HomePainting_home_tile-rent")

                }

                R.id.refer_earn -> {
                    AppUtilities2.openHomeInteriors(activity,AppUtilities2.buildHomeInteriorsUrl(
                        "nbhome","interiors","HOME-TILE-BUY","homeInterior")
                    )
                    if(viewId==R.id.refer_earn){AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen,"home-interiors_home_tile-buy")}else{

                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen,"home-interiors")
                    }

                }

                R.id.fav_saved_search -> {
                    AppUtilities2.openBuilderProjects(activity,AppUtilities2.buildBuilderProjectUrl("nbhome","androidApp","HOME-TILE-BUY","builderCard","homeTile"))
                    if (viewId == R.id.fav_saved_search) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "home-builder_home_tile-buy")
                    }else {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "builder-projects")
                    }

                }

                R.id.legalDocs -> {

                    AppUtilities2.openLegalDocs(activity,AppUtilities2.buildLegalUrlWithType("legaldocs","nbhome","HOME-TILE-BUY", AppUtilities2.buildUserInfoQuery(),"legalDoc"))
                    if(viewId==R.id.legalDocs){AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen,"home-legaldocs_home_tile-buy")}else{

                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen,"home-legaldocs")
                    }

                }

                R.id.sale_agreement -> {
                    AppUtilities2.openSaleAgreement(activity,
                        AppUtilities2.buildSaleAgreementUrl("nbhome", "saleAgreement", "HOME-TILE-BUY", "saleAgreement"))
                    if(viewId==R.id.sale_agreement){AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "home-SaleAgreement-buy_home_tile-buy")}else{
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "home-SaleAgreement-buy")
                    }

                }
               R.id.tv_refer_earn -> {
                   startActivity(Intent(activity, NBClickNEarnUploadPhotos::class.java))
                   AppUtilities2.getInstance()
                       .trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "ClickAndEarn_home_tile-rent")
                   AppUtilities2.sendNbFrEvent("RefernEarn", "HOME-GRID")
                }

                 R.id.tv_saved_search -> {

                    // The cast throws ClassCastException if the host is some other activity type;
                    // the null check only covers a detached fragment.
                    if (activity as NBLauncherActivity? != null) {
                        if ((activity as NBLauncherActivity).bannerImage != null) {
                            (activity as NBLauncherActivity).bannerImage.visibility = View.VISIBLE
                        }
                    }

                    trackSearch()
                    // The flag is cleared before the search screen opens.
                    AppController.isSyncing = false

                    val frag = Intent(activity, NBSearchPropertyActivity::class.java)
                    frag.putExtra("locationKey",true)
                    startActivity(frag)
                }


                R.id.ll_search_bar_2 -> {
                    if (activity as NBLauncherActivity? != null) {
                        if ((activity as NBLauncherActivity).bannerImage != null) {
                            (activity as NBLauncherActivity).bannerImage.visibility = View.VISIBLE
                        }
                    }

                    AppController.isSyncing = false
                    startActivity(Intent(activity, NBSearchPropertyActivity::class.java))
                }

                // FLAG_ACTIVITY_NEW_TASK opens system settings in its own task, and
                // EXTRA_APP_PACKAGE tells settings which app's notification page to show.
                R.id.turn_on_notification -> startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
                )

                R.id.legal_related, R.id.rental_agreement_card, R.id.rental_agreement_banner -> {
                    // legal_related is the tile; the card and banner both count as "CARD".
                    var agreementTile = "TILE"
                    if (viewId == R.id.legal_related) {
                        AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_PageOpen,
                            "OnlineRentalAgreement_home_tile"
                        )
                    } else {
                        AppUtilities2.getInstance().trackEventWithParams(
                            GoogleAnalyticsEventCategory.EC_PageOpen,
                            "homeRentalAgreement", HashMap<String?, Any?>()
                        )
                        agreementTile = "CARD"
                    }
                    // For a card with propertyType 201 this gives "HOME-CARD-RENT"; any type other
                    // than 201 or 202 falls to COMM-RENT.
                    val agreementZone = if (AppController.getInstance().propertyType == 201)
                        "HOME-$agreementTile-RENT"
                    else if (AppController.getInstance().propertyType == 202)
                        "HOME-$agreementTile-BUY"
                    else
                        "HOME-$agreementTile-COMM-RENT"
                    AppUtilities2.openRentalAgreement(activity,
                        "navigationDrawer",
                        agreementZone
                    )
                    // This throws NullPointerException if the fragment is already detached; the
                    // outer catch logs it.
                    val launcherActivity = activity as NBLauncherActivity?
                    launcherActivity!!.currentPage = 9999
                }

                R.id.packersandmovers, R.id.packers_movers_card, R.id.packers_movers_banner -> {
                    var packerTile = "TILE"
                    if (viewId == R.id.packersandmovers) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "PackersAndMovers_home_tile")
                    } else if (viewId == R.id.packers_movers_card) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "PackerMovers_Home")
                        packerTile = "CARD"
                    } else {
                        packerTile = ""
                    }

                    var packerzone = ""
                    // Only 201, 202 and 205 produce a zone; any other propertyType passes an empty
                    // zone string.
                    packerzone = if (AppController.getInstance().propertyType == 201)
                        "HOME-" + packerTile + "-RENT"
                    else if (AppController.getInstance().propertyType == 202)
                        "HOME-" + packerTile + "-BUY"
                    else if (AppController.getInstance().propertyType == 205)
                        "HOME-" + packerTile + "-COMM-RENT"
                    else ""

                    AppUtilities2.getInstance().openUrlActivity(activity,
                        GoogleAnalyticsEventCategory.EC_PACKERS_MOVERS, "packersMovers", packerzone
                    )

                }

                R.id.layout_payrent -> {

                    // For layout_payrent with propertyType 202 this builds "HOME-TILE-BUY-APP";
                    // the same string is passed as both zone arguments.
                    var payrentZone = "HOME-"
                    if (viewId == R.id.layout_payrent) {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "Nobroker Pay_home_tile")
                        AppUtilities2.sendNbFrEvent("PayRent", "HOME-GRID")
                        payrentZone += "TILE"
                    } else {
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "homePayRent")
                        AppUtilities2.sendNbFrEvent("PayRent", "HOME-TILE")
                        payrentZone += "CARD"
                    }
                    payrentZone = if (AppController.getInstance().propertyType == 201)
                        "$payrentZone-RENT"
                    else if (AppController.getInstance().propertyType == 202)
                        "$payrentZone-BUY"
                    else
                        "$payrentZone-COMM-RENT"

                    payrentZone = "$payrentZone-APP"
                    AppUtilities2.openPayRent(activity, payrentZone, "PayRent", payrentZone)
                }
                R.id.startGrantHomeLoan -> {
                    AppUtilities2.openHomeLoan(activity,
                        AppUtilities2.buildHomeLoanUrl("nbhome","homeloans","HOME-TILE-BUY",
                            AppUtilities2.buildUserInfoQuery(),"homeloans"))
                    if(viewId==R.id.startGrantHomeLoan){AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "home-homeloans_home_tile-buy")}else{

                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen,"home-homeloans")
                    }


                }
                R.id.nri_tile,R.id.nudge_nri_tile -> {
                    var nriZone = "HOME-TILE-BUY"
                    if(viewId==R.id.nri_tile){
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "NriDetails_home_tile-buy")
                    }else if(viewId==R.id.nudge_nri_tile){
                        AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_PageOpen, "NriDetails_home_tile-rent")
                        nriZone = "HOME-TILE-RENT"
                    }
                    else {
                        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, "homeNRI", HashMap<String?, Any?>())
                        nriZone = ""
                    }
                    val nriHomeZone = if (AppController.getInstance().propertyType == 201)
                        "HOME-$nriZone-RENT"
                    else if (AppController.getInstance().propertyType == 202)
                        "HOME-$nriZone-BUY"
                    else
                        "HOME-$nriZone-COMM-RENT"
                    AppUtilities2.openNriHome(activity!!, nriHomeZone, null)
                }


           }
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        System.currentTimeMillis()
        // ADJUST_PAN pans the window when the keyboard opens rather than resizing the layout.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        divider = inflater.inflate(R.layout.fragment_home, container, false)
        // The inflated root is bound first; everything below reads views that bindViews sets up.
        bindViews(divider!!)
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.home_up)
        // A 200 ms fade-in; when it ends, the launcher's banner image is made visible.
        fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 200
        }
        fadeInAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                // The fragment can be detached by the time the animation ends, so the activity may
                // be null here.
                if (activity as NBLauncherActivity? != null) {
                        if ( (activity as NBLauncherActivity).bannerImage != null) {
                            (activity as NBLauncherActivity).bannerImage.visibility = View.VISIBLE
                        }
                    }


            }

            override fun onAnimationRepeat(animation: Animation) {

            }

        })

        // A 200 ms fade-out that leaves the banner INVISIBLE, so it keeps its layout space, unlike
        // GONE.
        fadeOutAnimation = AlphaAnimation(1.0f, 0.0f).apply {
            duration = 200
        }
        fadeOutAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                if (activity as NBLauncherActivity? != null) {
                    if ( (activity as NBLauncherActivity).bannerImage != null) {
                        (activity as NBLauncherActivity).bannerImage.visibility = View.INVISIBLE
                    }
                }


            }

            override fun onAnimationRepeat(animation: Animation) {

            }

        })
        AppUtilities2.getInstance().trackEventWithParams(GoogleAnalyticsEventCategory.EC_PageOpen, "HomePage", HashMap<String?, Any?>())

        setupViews()
        setClickListeners()
        onEvent()

        // allRadio must be non-null by now, or `!!` throws and onCreateView fails.
        allRadio!!.isChecked = true
        hideRecentSearchBanner()
        LinkedHashMap<String, Any>()

        initData()
        setupFeedRecycler()
        observeGridItems()
        fetchActivityCards()
        // viewModel is lateinit; reading it before assignment throws
        // UninitializedPropertyAccessException.
        viewModel.loadServicesConfig()
        if (this::viewModel.isInitialized) {
            viewModel.loadHomeScreenItems()
        }

        // The inflated root is the value kept in `divider` and returned as the fragment's view.
        return divider
    }
    override fun onDestroy() {
        // super runs first; unregistering follows, and a failure there is only logged, so
        // destruction still completes.
        super.onDestroy()
        try {
            // Null handlers are skipped, so it does no harm if onEvent never assigned one.
            disposable?.let { EventBus.unregister(it) }
            disposables?.let { EventBus.unregister(it) }
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        CrashLogger.logError("homedebug", "onHiddenChanged homefrag $hidden")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Returning true consumes the settings item, so it does nothing and is not passed on.
        if (id == R.id.action_settings) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The dialog is dismissed only when it is showing, so a pause with no dialog, or a hidden
        // one, is a no-op.
        gridAdapter2?.takeIf { it.isVisible }?.dismiss()
        // Cleared on every pause, so the banner state is decided again after resume.
        bannerShown = false
        val appController = AppController.getInstance()
        val homeActive = false
        // AppController may be null here, in which case nothing is set.
        appController?.homeActive = homeActive
    }

}
