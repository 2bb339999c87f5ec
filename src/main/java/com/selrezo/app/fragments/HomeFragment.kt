/*
 * Runs the app's home screen. HomeFragment inflates fragment_home, binds it in two passes and
 * wires its clicks. It fills an Epoxy feed from the activity-scoped HomeViewModel and rebuilds the
 * feed whenever the home items LiveData emits a non-empty list. Around the feed it runs a bottom
 * tab bar, an optional bottom sheet (a native fragment or a hybrid web view), a strip of service
 * activity cards fetched over HTTP that also sets up RM chat conversations, and a
 * continue-last-search banner that replays a stored search. Search and mode state is shared
 * through the AppController singleton and its statics, which the mode setters, the radio group and
 * the replay all write. The small classes at the top adapt lambdas to view model and LiveData
 * interfaces, post an owner lead, route Compose tile clicks and write wallet balances into a
 * label.
 */
package com.selrezo.app.fragments

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks2.DefaultCallbacks
import com.android.volley.VolleyError
import com.google.gson.reflect.TypeToken
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBClickNEarnUploadPhotos
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCard
import com.selrezo.app.models.upcomingServicesAndRm.ActivityCardsResponse
import com.selrezo.app.utilities.ApiRequestHandler
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.viewstories.StoryPlayer
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.ApiUrls
import kotlin.jvm.internal.FunctionAdapter
import org.json.JSONObject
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
import androidx.cardview.widget.CardView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import app.home.HomeViewModel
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
import com.selrezo.app.models.HomeBottomTab
import com.selrezo.app.models.HomeScreenGridItemV2
import com.selrezo.app.models.StoriesResponse
import com.selrezo.app.models.StoryModel
import com.selrezo.app.models.UserMultiSearchFireBase
import com.selrezo.app.nbhome_screen.CustomLinearLayout
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.CustomTextView
import com.selrezo.app.utilities.HybridWebView
import com.github.twocoffeesoneteam.glidetovectoryou.GlideToVectorYou
import com.selrezo.app.utilities.setPadding
import unnamed.BottomMenuClickConfig
import java.util.HashMap
import java.util.LinkedHashSet
import android.app.NotificationManager
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.animation.AnimationUtils
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.adapters.FloatingBannerPagerAdapter
import com.selrezo.app.models.HomeBottomSleeveConfig
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.RecentSearchItem
import wallet.WalletManager
import com.airbnb.lottie.LottieCompositionFactory
import android.os.Bundle
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.selrezo.app.models.GoogleAnalyticsEventAction
import app.contacts.LocalDatabase
import app.promotion.dialog.WebNudgeBottomSheet
import chat.EventBus
import chat.EventType
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.models.UserSearchFireBase
import com.selrezo.app.models.metro.station.Location
import com.selrezo.app.models.metro.station.MetroStation
import com.selrezo.app.utilities.MetroHelper
import androidx.core.widget.NestedScrollView
import com.selrezo.app.activities.HybridGenericActivityV2
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.selrezo.app.adapters.ActivityCardHomeAdapter.ActivityCardListener
import com.selrezo.app.features.diwali.composables.HomeServicesWrapper
import com.selrezo.app.generic_nudge.promotions.data.PromotionData
import com.selrezo.app.shortlist_prop_new.PropertyShortListNewActivity
import app.diwali.home.HomeServicesComponent
import android.text.Html
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.models.HomeGridItem
import java.util.Locale
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.airbnb.epoxy.Carousel
import com.airbnb.epoxy.CarouselModel_
import com.airbnb.epoxy.EpoxyModel
import com.selrezo.app.CarouselAssistedPlanBindingModel
import com.selrezo.app.CarouselDiscoverBindingModel
import com.selrezo.app.CarouselExploreMoreModel
import com.selrezo.app.CarouselStickyStartModel
import com.selrezo.app.CarouselTransparentModel
import com.selrezo.app.BigBannerBindingModel
import com.selrezo.app.BlankImageBindingModel
import com.selrezo.app.CallBannerBindingModel
import com.selrezo.app.FooterModel
import com.selrezo.app.GridItemModel
import com.selrezo.app.GridSmallIconModel
import com.selrezo.app.LargeBannerGridItem2Model
import com.selrezo.app.LargeBannerGridItemBindingModel
import com.selrezo.app.LargeGridItemBindingModel
import com.selrezo.app.LottieBannerBindingModel
import com.selrezo.app.LottieViewBindingModel
import com.selrezo.app.StaticGridWithBannerTagBindingModel
import com.selrezo.app.TitleBindingModel
import com.selrezo.app.TopDividerBindingModel
import com.selrezo.app.TriGridBindingModel
import com.selrezo.app.utilities.HomeGridCardModel
import android.provider.Settings
import android.widget.Toast
import com.android.volley.Request
import com.selrezo.app.activities.OwnerRelationshipManagerActivity
import com.selrezo.app.services.ORMChatHeadService
import com.selrezo.app.services.RMChatHeadService
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import com.selrezo.app.activities.NBSearchPropertyActivity
import java.util.LinkedHashMap
import com.selrezo.app.fragments.HomeGridDialogFragment

/**
 * A function object that picks the ViewModelProvider.Factory to use. It returns the owner's
 * default factory when the lazily resolved owner provides one, and otherwise the fragment's own
 * default factory. The owner is a Lazy, so it is not resolved when this object is built, only when
 * invoke first reads it.
 */
class ViewModelFactorySupplier(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    /**
     * owner.value resolves the Lazy on the first call and returns the same owner on later calls,
     * so the factory choice is stable for the life of this supplier.
     */
    override fun invoke(): ViewModelProvider.Factory {
        val extension = owner.value
        return if (extension is HasDefaultViewModelProviderFactory) {
            extension.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}

/**
 * Supplies the CreationExtras for view model creation, in order of preference: the explicit
 * producer's result when a producer is given and returns non-null, then the owner's default extras
 * when the owner has a default factory, and finally CreationExtras.Empty.
 */
class CreationExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // A null producer and a producer that returns null behave the same: both fall through to
        // the owner-based choice below.
        val shim = extrasProducer?.invoke()
        if (shim != null) return shim
        val extension = owner.value
        return if (extension is HasDefaultViewModelProviderFactory) {
            extension.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}

/**
 * Supplies the ViewModelStore of the lazily resolved owner, so any view model created through it
 * lives exactly as long as that owner's store.
 */
class ViewModelStoreSupplier(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return owner.value.viewModelStore
    }
}

/**
 * Adapts an untyped supplier into one that returns a ViewModelStoreOwner. The cast happens on each
 * invoke, so a supplier that returns anything else throws ClassCastException at that moment rather
 * than at construction.
 */
class ViewModelStoreOwnerSupplier(
    private val supplier: () -> Any
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return supplier.invoke() as ViewModelStoreOwner
    }
}

/**
 * Wraps a Kotlin lambda as a LiveData Observer. Because it also implements FunctionAdapter, two
 * wrappers around the same function instance compare equal and hash alike, so an observer lookup
 * done by equality can match a different wrapper object around the same lambda.
 */
class ObserverFunctionWrapper<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Equality is decided by the wrapped function alone. An Observer that does not also implement
     * FunctionAdapter is never equal to this one, even if it would react to changes in the same
     * way.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else {
            false
        }
    }

    /**
     * Hashing the delegate keeps hashCode consistent with equals: wrappers that are equal always
     * share a hash.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    /**
     * Every value LiveData delivers is passed to the lambda unchanged and synchronously, on
     * whatever thread LiveData calls onChanged.
     */
    override fun onChanged(value: T) {
        function(value)
    }
}

/**
 * A request that posts an owner lead for the signed-in user's mobile number to the URL in
 * ApiUrls.nriLeadAddUrl. Both response callbacks ignore their input, and errors go to the base
 * handler. HomeFragment.loadConversationList sends it with POST, only when a mobile number is
 * stored.
 */
class OwnerPropertyRequest internal constructor() : ApiRequestHandler() {
    override fun getUrl(): String {
        // Precondition: ApiUrls.nriLeadAddUrl must be set before the request is sent, since the !!
        // throws NullPointerException when it is null.
        return ApiUrls.nriLeadAddUrl!!
    }

    /**
     * Three form fields: the stored mobile number, plus two fixed tags, source and type, that are
     * the same on every request.
     */
    override fun buildParams(): Map<String, String> {
        return hashMapOf(
            "phone" to AppPreferences.getUserMobile(),
            "source" to "PROPERTY_MANAGEMENT_APP_HOME",
            "type" to "OWNER"
        )
    }

    override fun onJsonResponse(response: JSONObject) {
        // Response is not used
    }

    /**
     * Adds nothing to the base class's handling; a failed request has no other effect here.
     */
    override fun onError(error: VolleyError?) {
        super.onError(error)
    }

    override fun onStringResponse(response: String?) {
        // Response is not used
    }
}

/**
 * A Gson TypeToken subclass that captures ActivityCardsResponse as a reflective Type for
 * deserialisation.
 */
class ActivityCardsResponseType : TypeToken<ActivityCardsResponse>()

class HomeTileClickHandler(
    private val homeFragment: HomeFragment
) : (String?, String?, String?) -> Unit {
    /**
     * All three arguments may be null. Tracking needs both contentName and tileName to be
     * non-empty, while navigation depends only on deepLink.
     */
    override fun invoke(deepLink: String?, contentName: String?, tileName: String?) {
        // Track the tile click when both event parts are present
        if (!contentName.isNullOrEmpty() && !tileName.isNullOrEmpty()) {
            AppUtilities2.getInstance().trackEvent(tileName, contentName)
        }

        // A null deep link stops here, after any tracking; no screen opens.
        deepLink?.let {
            // A substring test: a link containing REFER_AND_EARN anywhere takes the native path,
            // whatever the rest of the link holds, and also logs a page-open event and a source
            // event.
            if (it.contains("REFER_AND_EARN")) {
                val intent = Intent(
                    homeFragment.getActivity(),
                    NBClickNEarnUploadPhotos::class.java
                )
                homeFragment.startActivity(intent)

                AppUtilities2.getInstance().trackEvent(
                    GoogleAnalyticsEventCategory.EC_PageOpen,
                    "ClickAndEarn_home_tile-rent"
                )
                AppUtilities2.sendNbFrEvent("RefernEarn", "HOME-GRID")
            } else {
                // Web links may carry a city placeholder
                if (it.contains("@city")) {
                    val activity = homeFragment.getActivity()!!
                    val cityName = AppPreferences.getSelectedCity().name
                    // Every @city occurrence is replaced with the city name exactly as stored,
                    // case kept. Example: "/list/@city/top" with city Mumbai becomes
                    // "/list/Mumbai/top". The grid handlers further down lowercase the name
                    // instead.
                    val modifiedUrl = it.replace("@city", cityName)
                    HybridGenericActivity.start(activity, modifiedUrl)
                } else {
                    // Without an attached activity the link is dropped and nothing opens.
                    if (homeFragment.getActivity() != null) {
                        HybridGenericActivity.start(homeFragment.getActivity()!!, it)
                    }
                }
            }
        }
    }
}

/**
 * Receives the balance fetched by WalletManager and writes it into the label it was given. A valid
 * balance is also cached in preferences under wallet_amount.
 */
class WalletBalanceCallback(
    private val amountText: TextView
) : DefaultCallbacks() {
    override fun onAmount(balance: Double, isActive: Boolean) {
        super.onAmount(balance, isActive)
        // Negative balances and inactive wallets change neither the label nor the cache. A zero
        // balance is cached but shown as "New" rather than as an amount.
        if (balance >= 0.0 && isActive) {
            AppPreferences.putDouble("wallet_amount", balance)
            if (balance == 0.0) {
                amountText.text = "New"
            } else {
                // The balance is rounded to a whole number before formatting. Example: 1234.56 is
                // rounded to 1235 and formatted as 1235.0; 0.4 would round to 0 but never reaches
                // here, because 0.4 is not 0.0.
                amountText.text = AppUtilities2.formatRupeesWithDecimal(Math.round(balance).toDouble())
            }
        }
    }

    /**
     * An empty result leaves the label as it was, so a cached amount that setWalletBalance showed
     * earlier stays on screen.
     */
    override fun onEmpty() { }
}

/**
 * Home screen fragment. It hosts the home feed and fills up to five fixed tab slots, the
 * RENT/BUY/COMMERCIAL selector and the service activity cards; it binds its views, loads the home
 * view model, and is the listener for clicks, app-bar offset changes, activity cards, grid items
 * and generic events.
 * NewApi lint is suppressed for the whole class, so API-level calls such as
 * ACTION_APP_NOTIFICATION_SETTINGS (API 26) get no minSdk check anywhere in it.
 */
@SuppressLint("NewApi")
class HomeFragment : BaseHomeFragment(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener,
    SimpleEventListener, ActivityCardHomeAdapter.ActivityCardListener,
    GridItemClickListener, HomeScreenGridListener {

    /**
     * Radio group whose checked-change listener, set in setClickListeners, updates propertyType,
     * searchCriteria and the sort options in AppController.
     */
    private var propertyTypeGroup: RadioGroup? = null

    /**
     * Holds the tenant RM unread badge: observeUnreadCount shows AppController's count text here,
     * or hides the view when the count is zero.
     */
    private var locationView: TextView? = null

    /**
     * indicatorBuy, indicatorRent and indicatorCommercial are the tab underlines.
     * updateTabSelection makes at most one of them visible, and isCommercialSearch reads the
     * commercial one's visibility to decide how the last-search replay treats the search type.
     */
    private var indicatorBuy: View? = null

    private var indicatorRent: View? = null

    private var indicatorCommercial: View? = null

    private var buyRadioButton: RadioButton? = null

    /**
     * Checked by onResume when listingType is 202 or 207, just before setBuyMode runs.
     */
    private var callRadio: RadioButton? = null

    /**
     * Checked in onCreateView, and again in onResume when listingType is 201, 203 or 204.
     */
    private var allRadio: RadioButton? = null

    private var buyTabText: TextView? = null

    private var tvSearchFilter: TextView? = null

    private var commercialTabText: TextView? = null

    /**
     * Shown and hidden together with bannerLayout, according to whether the last-search hint has
     * text.
     */
    private var clearIcon: ImageView? = null

    private var searchLayout: LinearLayout? = null

    private var chatBannerLayout: LinearLayout? = null

    private var ownerLayout: LinearLayout? = null

    private var containerLayout: LinearLayout? = null

    private var contentLayout: RelativeLayout? = null

    private var bannerTitleText: TextView? = null

    /**
     * fadeOutAnimation and fadeInAnimation are 200 ms alpha animations built in onCreateView. The
     * end listener of one hides and of the other shows the launcher activity's banner image;
     * animateHeader starts the fade-in.
     */
    private var fadeOutAnimation: Animation? = null

    private var fadeInAnimation: Animation? = null

    /**
     * Container of the activity card strip; renderActivityCards hides it when the response has no
     * cards and shows it otherwise.
     */
    private var bannerLayout3: ConstraintLayout? = null

    private var chatBannerText: TextView? = null

    /**
     * Unread messages line. refreshCards decides whether it is visible, and setUnreadMessagesText
     * fills its styled text.
     */
    private var titleView: TextView? = null

    /**
     * Text of the continue-last-search banner, set by showLastSearch from the stored search.
     */
    private var searchHintView: TextView? = null

    /**
     * The continue-last-search banner. Its click listener, set in showLastSearch, replays the
     * saved search and opens the listing screen.
     */
    private var bannerLayout: LinearLayout? = null

    /**
     * The home feed list. setupFeedRecycler registers its model builder, and requestModelBuild
     * from observeGridItems reruns it.
     */
    private var epoxyFeedRecycler: EpoxyRecyclerView? = null

    private var composeView: ComposeView? = null

    private var bottomBar: LinearLayout? = null

    private var footerText: TextView? = null

    private var homeTitleView: CustomTextView? = null

    /**
     * Scrim behind the bottom sheet. It is lateinit and assigned in bindViews2, so
     * setupBottomSheet, the sheet callbacks and updateCoordinatorBackground all need bindViews2 to
     * have run first.
     */
    private lateinit var coordinatorLayout1: CoordinatorLayout

    private var avatarImage: ShapeableImageView? = null

    private var backIcon: ImageView? = null

    private var iconView: ImageView? = null

    private var lastSearchCard: CardView? = null

    private var slideAnimation: Animation? = null

    /**
     * The view the BottomSheetBehavior is attached to in bindViews2; toggleBottomSheet also
     * animates it.
     */
    private var bottomSheetCard: CardView? = null

    /**
     * Bottom tab bar. bindViews assigns it from one id and bindMainViews later reassigns it from
     * another, so the later lookup is what the scroll listener and bindTab see, while
     * setupBottomSheet, run inside bindViews, reads the first view's height.
     */
    private var bottomBarLayout: CustomLinearLayout? = null

    private var bottomSheetContainer: FrameLayout? = null

    /**
     * Sections of the home feed. Lateinit: set by loadHomeViewModel and replaced by each non-empty
     * LiveData emission, so reading it before loadHomeViewModel has succeeded throws
     * UninitializedPropertyAccessException.
     */
    lateinit var gridItems: List<HomeScreenGridItemV2>

    private var bannerLayout2: RelativeLayout? = null

    private var bottomNavIcon: LottieAnimationView? = null

    private var cardsRecycler: RecyclerView? = null

    private var tvHelp: TextView? = null

    private var tvMyAccount: TextView? = null

    private lateinit var sheetTitleView: CustomTextView

    private var divider: View? = null

    private var headerLayout: RelativeLayout? = null

    private lateinit var bannerLayout4: RelativeLayout

    private lateinit var propertyTypeContainer: RelativeLayout

    /**
     * Null when the layout has no bottomSheetCard; every use below is guarded by ?. or an explicit
     * null check.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null

    private var headingText: TextView? = null

    private var bottomSheetTargetState: Int = 0

    /**
     * True while the scroll listener has slid the bottom bar off screen. It stops the hide or show
     * animation from restarting on each scroll step in the same direction.
     */
    private var bottomBarHidden: Boolean = false

    /**
     * Adapter of the activity card strip, replaced on each render. The unread count handler calls
     * notifyItemChanged on whichever adapter is current.
     */
    private var gridAdapter: ActivityCardHomeAdapter? = null

    /**
     * Listener passed to the card adapter; bindMainViews sets it to this fragment.
     */
    private var gridListener: ActivityCardHomeAdapter.ActivityCardListener? = null

    /**
     * The HybridWebView created for the web bottom sheet. When it is non-null, a nav icon tap
     * opens the WebNudgeBottomSheet dialog instead of expanding the native sheet.
     */
    private var bottomSheetCallback: HybridWebView? = null

    private val gridSpan = 1001

    /**
     * Request code that onActivityResult matches to start a chat head service, asking for overlay
     * permission first if needed.
     */
    private val chatHeadRequestCode = 123

    private var selectedActivityCard: ActivityCard? = null

    private var activityCardList: ArrayList<ActivityCard>? = null

    // chat
    private var conversation: Conversation? = null

    /**
     * Event bus handler for RM unread count updates. observeUnreadCount unregisters the old one
     * before creating a new one, and onDestroy unregisters whichever is current.
     */
    private var disposable: ActionHandler? = null

    /**
     * Passed to the card adapter and unregistered in onDestroy when it is non-null.
     */
    private var disposables: ActionHandler? = null

    /**
     * Saved search being continued. openRecentSearch builds it from a stored item, and the banner
     * click reads it through getMultiSearch.
     */
    private var userMultiSearch: UserMultiSearchFireBase? = null

    /**
     * Same instance as homeViewModel, set in loadHomeViewModel. The mode setters and the grid
     * click handler use this name.
     */
    private lateinit var viewModel: HomeViewModel

    /**
     * Set when any feed carousel scrolls by more than 20 px between two scroll callbacks; onPause
     * resets it to false.
     */
    private var bannerShown = false

    private var isScreenVisible = false

    private var isDataLoaded = false

    private var homeTabFrame: FrameLayout? = null

    /**
     * Read once when the fragment object is constructed, so configuration changes after that do
     * not affect this instance.
     */
    private val isBottomNavEnabled =
        AppPreferences.getConfiguration().bottomBarCurveV1 // Fetching Configuration

    /**
     * Read once at construction like isBottomNavEnabled. bindTab has slots only for positions 0 to
     * 4, so only the first five tabs have a place on screen.
     */
    private val bottomTabs =
        AppPreferences.getConfiguration().getHomeBottomTabItemsV1New()

    private var bottomTabsAdapter: OnboardingPageFragment? = null

    private var bottomNavController: OnboardingPageFragment? = null

    private val gson = Gson()

    /**
     * Native bottom sheet content. It is created at most once per fragment instance and placed
     * into bottom_sheet_container through the child fragment manager.
     */
    private var hostFragment: Fragment? = null

    /**
     * Scoped to the hosting activity by the owner lambda, so promotions selected here go to the
     * same ParentViewModel instance that other users of the activity scope see.
     */
    private val parentViewModel : ParentViewModel by viewModels({ requireActivity() })

    /**
     * The grid dialog most recently shown by showHomeDialog; onPause dismisses it if it is still
     * visible.
     */
    private var gridAdapter2: HomeGridDialogFragment? = null

    /**
     * Wallet state seen at the previous check. onResume compares it with the current state and
     * flags a deferred refresh when the wallet has just been switched on.
     */
    private var wasWalletEnabled = false

    /**
     * When true, onActivityResult starts the ORM chat head service with the whole conversation
     * list; when false, it starts the RM service with a single conversation.
     */
    private var isOrmMode = false

    /**
     * Puts the screen into rent mode: banner title, tab highlight, and the shared search state in
     * AppController (201 for both searchCategory and listingType, minimum 1 BHK). It then tells
     * the view model which service section is shown and reloads the home items, which reach the
     * feed through observeGridItems.
     */
    private fun setRentMode() {
        bannerTitleText!!.text = getString(R.string.find_home)
        updateTabSelection("RENT")
        AppController.getInstance().searchCategory = 201
        AppController.getInstance().listingType = 201
        AppController.getInstance().bhkFilter = "1+"
        // Section index 1 for rent; setBuyMode passes 0 and selectCommercialTab passes 2.
        viewModel.trackServiceSectionShown(1)
        viewModel.loadHomeScreenItems()
    }

    /**
     * Buy counterpart of setRentMode. Both search codes become 202, and section index 0 is
     * reported; the title and the BHK filter are the same as for rent.
     */
    private fun setBuyMode() {
        bannerTitleText!!.text = getString(R.string.find_home)
        updateTabSelection("BUY")
        AppController.getInstance().listingType = 202
        AppController.getInstance().searchCategory = 202
        AppController.getInstance().bhkFilter = "1+"
        viewModel.trackServiceSectionShown(0)
        viewModel.loadHomeScreenItems()
    }

    /**
     * Handles a bottom tab tap. It hides the sheet, logs a "Footer-<title>" event, and takes the
     * click config at the tab's position only if that config exists and has enabled == 1.
     * handleBottomMenuClick then opens the config's promotion or, when there is none, runs the
     * tab's own action.
     */
    private fun handleBottomTabClick(
        tab: HomeBottomTab,
        bottomMenuClickConfig: List<BottomMenuClickConfig>?,
        position: Int
    ) {
        collapseBottomSheet()
        AppUtilities2.getInstance().trackEventWithParams("BottomBar", "Footer-" + tab.title, HashMap<String, Any>()
        )

        var bottomConfig: BottomMenuClickConfig? = null
        // Example: with three configs and a tap on position 4, no config qualifies, so the tab's
        // action runs; with a config at position 1 whose enabled is 0, the tab's action runs too.
        if (bottomMenuClickConfig != null && position < bottomMenuClickConfig.size) {
            val item = bottomMenuClickConfig[position]
            if (item.enabled == 1) {
                bottomConfig = item
            }
        }
        handleBottomMenuClick(bottomConfig, tab)
    }

    /**
     * Logs a recent-search event whose name comes from listingType. 201 and any code not listed
     * fall back to the plain name "rent".
     */
    private fun trackRecentSearch() {
        val event = when (AppController.getInstance().listingType) {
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

    /**
     * Logs the search event used by the saved-search tile. 205 and 206 share one commercial event,
     * and any unlisted code logs the rent event.
     */
    private fun trackSearch() {
        val event = when (AppController.getInstance().listingType) {
            201 -> "Search_rent"
            202 -> "buy"
            205, 206 -> "Search_commercial"
            else -> "Search_rent"
        }
        AppUtilities2.getInstance()
            .trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, event)
    }

    /**
     * Logs one impression for an activity card. Missing impression fields are sent as empty
     * strings, and position is the 1-based string built by the scroll listener.
     */
    private fun trackActivityView(position: String, activityCard: ActivityCard) {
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

    /**
     * Renders the activity card strip from a parsed response. It stores the tenant RM customer id,
     * hides the strip when there are no cards, and otherwise builds a horizontal adapter over the
     * service cards only, saves the tenant and owner conversations, and attaches a scroll listener
     * that logs each card's impression once. Any exception is logged, and the strip keeps whatever
     * state it had reached by then.
     */
    private fun renderActivityCards(activityCardsResponse: ActivityCardsResponse) {
        try {
            saveTenantCustomerId(activityCardsResponse)
            if (activityCardsResponse.activityCards.isEmpty()) {
                bannerLayout3?.visibility = View.GONE
            } else {
                bannerLayout3?.visibility = View.VISIBLE
                // Cards of other types are dropped here, so adapter positions index
                // filteredActivityCards, not the raw response list.
                val filteredActivityCards = filterServiceCards(activityCardsResponse.activityCards)
                // Shared with the scroll listener created below; it records which positions have
                // already been logged during this render.
                val positionSet = LinkedHashSet<Int>()
                gridAdapter = ActivityCardHomeAdapter(
                    activity, filteredActivityCards,gridListener, disposables
                )
                cardsRecycler?.adapter = gridAdapter
                cardsRecycler?.setHasFixedSize(true)
                val layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
                cardsRecycler?.layoutManager = layoutManager
                // saveTenantServicingConversation filters the same raw list again, so the index it
                // finds matches the adapter position this adapter uses.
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
     * Logs an impression for every card position that becomes visible, at most once per position
     * in its set. It filters the response again for each new position, so its indices line up with
     * the adapter's filtered list.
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
            // NO_POSITION means nothing is laid out yet, so there is nothing to log.
            if (firstVisible == RecyclerView.NO_POSITION) return
            // Example: when positions 0 and 1 are visible, it logs "1" and "2"; after scrolling so
            // that 1 to 2 are visible, only "3" is logged, because 1 is already in the set.
            for (pos in firstVisible..lastVisible) {
                if (trackedPositions.contains(pos)) continue
                trackedPositions.add(pos)
                fragment.trackActivityView(
                    (pos + 1).toString(),
                    fragment.filterServiceCards(activityCardsResponse.activityCards)[pos]
                )
            }
        }
    }

    /**
     * Replaces the banner text with the RM-specific message, or with its default when the
     * preference is unset. Called only after a tenant conversation has been created.
     */
    private fun bindChatBanner() {
        chatBannerText!!.text = AppPreferences.getString2(
            "chat_notification_banner_for_rm",
            "Not receiving message notifications from RM?"
        )
    }

    /**
     * Prepares the bottom sheet when the curved nav is enabled. It shows the nav icon and scrim
     * and creates the sheet content once: a native GridBottomSheetFragment, or, when the native
     * flag is off, a HybridWebView loading the configured URL. It then registers a state callback
     * that swaps the icon and tint, sets the peek height and starts the sheet hidden. It needs
     * bindViews2 first, because it uses coordinatorLayout1 and bottomSheetBehavior.
     */
    private fun setupBottomSheet() {
        bottomNavIcon?.visibility = View.VISIBLE
        coordinatorLayout1.setVisibility(View.VISIBLE)

        if (activity != null) {
            // The content is created only when hostFragment is still null, so a later call reuses
            // the native fragment; the web path leaves hostFragment null.
            if (hostFragment == null) {
                if (AppPreferences.getConfiguration().isBottomSheetNativev2) {
                    hostFragment = GridBottomSheetFragment.create()

                } else {
                    bottomSheetCallback = HybridWebView(activity!!)
                    // The same view is stored twice: hybridWebView is what showBottomSheet hands
                    // to the dialog, and bottomSheetCallback being non-null is what sends
                    // toggleBottomSheet down the dialog path.
                    hybridWebView = bottomSheetCallback

                    var navUrl = AppPreferences.getConfiguration().navBottomSheetUrlv2

                    // A signed-in user gets a userId query parameter added by addQueryParam;
                    // without a user id the configured URL loads as it is.
                    if (!AppPreferences.getUserId().isNullOrEmpty()) {
                        navUrl = AppUtilities2.getInstance().addQueryParam(
                            AppPreferences.getConfiguration().navBottomSheetUrlv2,
                            "userId",
                            AppPreferences.getUserId()
                        )
                    }

                    bottomSheetCallback?.loadUrl(navUrl)

                    bottomSheetContainer.setPadding(0, 0, 0, 0)
                }
            }
        }

        // Only the native path sets hostFragment, so the web path never adds a child fragment to
        // the container.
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
            // Dragging and expanded make the scrim clickable, so a tap on it hides the sheet.
            // Collapsed, hidden and every other state make the scrim ignore clicks.
            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING -> coordinatorLayout1.setClickable(true)
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        val bottomSheetExpandedIcon =
                            AppPreferences.getConfiguration().bottomNavExpandedIcon
                        // A value containing http is loaded as a remote vector image; any other
                        // value is a key mapped to a bundled drawable by getRuntimeTileResId.
                        if (bottomSheetExpandedIcon.contains("http")) {
                            GlideToVectorYou.init().with(activity)
                                .load(Uri.parse(bottomSheetExpandedIcon), bottomNavIcon)
                        } else {
                            val resId =
                                AppUtilities.getRuntimeTileResId(bottomSheetExpandedIcon)
                            bottomNavIcon?.setImageDrawable(activity?.getDrawable(resId))
                        }
                        // A missing or malformed tint colour makes parseColor throw, and the fixed
                        // fallback colour rgb(253, 55, 83) is used instead.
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
                        // Once expanded, the sheet cannot be dragged away to hidden.
                        // hideBottomSheet turns hiding back on before it hides the sheet.
                        bottomSheetBehavior?.setHideable(false)
                    }

                    BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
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
                        val bottomSheetCollapsedIcon =
                            AppPreferences.getConfiguration().bottomNavCollapsedIcon
                        if (bottomSheetCollapsedIcon.contains("http")) {
                            GlideToVectorYou.init().with(activity)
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

            // Negative slide offsets, which occur between collapsed and hidden, are clamped to 0,
            // so the scrim stays transparent there and reaches the full colour at 1, when the
            // sheet is fully expanded.
            override fun onSlide(view: View, v: Float) {
                updateCoordinatorBackground(maxOf(v, 0f))
            }
        })

        // A scrim tap hides the sheet; the view argument passed on is not used.
        coordinatorLayout1.setOnClickListener { view -> hideBottomSheet(this, view) }

        coordinatorLayout1.setClickable(false)

        // The peek height is read at this moment. Before the first layout pass a view's height is
        // 0, so during onCreateView the peek height is whatever the bar measures at that point.
        bottomBarLayout?.let { bottomSheetBehavior?.setPeekHeight(it.height, true) }
        bottomSheetBehavior?.isFitToContents = true
        // The sheet starts hidden and is opened by a tap on the nav icon.
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN

        // Show/hide bottom sheet on toggle
        bottomNavIcon?.setOnClickListener { view -> toggleBottomSheet(this, view) }
    }

    private var shapeableImageView: ShapeableImageView? = null

    private var imageView: ImageView? = null

    private var bottomSheetState: Int = 0

    private var activityCards: ArrayList<ActivityCard>? = null

    private var coordinatorLayout: CoordinatorLayout? = null

    /**
     * The first TENANT_SERVICING card of the latest response, kept by
     * saveTenantServicingConversation.
     */
    private var tenantServicingCard: ActivityCard? =null

    private var linearLayout: LinearLayout? = null

    private var headerLayout2: RelativeLayout? = null

    private var footerLayout: RelativeLayout? = null

    private var onboardingPageFragment: OnboardingPageFragment? = null

    /**
     * Scrim tap handler. It makes the sheet hideable again, since the expanded state turned that
     * off, and then hides it.
     */
    private fun hideBottomSheet(bottomSheet: HomeFragment, view: View) {
        if (bottomSheet.bottomSheetBehavior != null) {
            bottomSheet.bottomSheetBehavior!!.isHideable = true
        }
        if (bottomSheet.bottomSheetBehavior != null) {
            bottomSheet.bottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Nav icon tap. With the web sheet (bottomSheetCallback set) it opens the WebNudgeBottomSheet
     * dialog. Otherwise it flips the native sheet: from expanded it goes to hidden, and from any
     * other state to expanded, logging two analytics events on the way open. It also updates the
     * icon and tint and plays a 500 ms slide animation on the card before applying the new state.
     */
    private fun toggleBottomSheet(bottomSheet: HomeFragment, view: View) {
        if (bottomSheet.bottomSheetCallback != null) {
            bottomSheet.showBottomSheet()
        } else {
            val iconRes: Int
            if (bottomSheet.bottomSheetBehavior != null && bottomSheet.bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_EXPANDED) {
                // Closing targets hidden, not collapsed, so the sheet leaves the screen entirely.
                bottomSheet.bottomSheetState = BottomSheetBehavior.STATE_HIDDEN
                try {
                     bottomSheet.bottomNavIcon?.backgroundTintList = ColorStateList.valueOf(Color.parseColor(AppPreferences.getConfiguration().bottomNavTintColor))
                } catch (e: Exception) {
                   bottomSheet.bottomNavIcon?.backgroundTintList = ColorStateList.valueOf(Color.rgb(253, 55, 83))
                }
                // The icon set here is set again by the state callback once the behaviour reaches
                // its new state.
                if (AppPreferences.getConfiguration().bottomNavExpandedIcon.startsWith("http") == true) {
                    GlideToVectorYou.init().with(bottomSheet.activity).load(Uri.parse(AppPreferences.getConfiguration().bottomNavExpandedIcon), bottomSheet.bottomNavIcon)
                }else {
                    iconRes = AppUtilities.getRuntimeTileResId(AppPreferences.getConfiguration().bottomNavExpandedIcon)
                    bottomSheet.bottomNavIcon?.setImageDrawable(bottomSheet.activity?.getDrawable(iconRes))
                }

            } else {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, "More_widget")
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGENEW, "offer_zone")
                bottomSheet.bottomSheetState = BottomSheetBehavior.STATE_EXPANDED
                if (AppPreferences.getConfiguration().bottomNavCollapsedIcon.startsWith("http") == true) {
                    GlideToVectorYou.init().with(bottomSheet.activity).load(Uri.parse(AppPreferences.getConfiguration().bottomNavCollapsedIcon), bottomSheet.bottomNavIcon)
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
            // The animation follows the target state: slide_up when opening and slide_down when
            // closing.
            bottomSheet.bottomSheetCard?.setAnimation(
                AnimationUtils.loadAnimation(
                    bottomSheet.bottomSheetCard?.context,
                    if (bottomSheet.bottomSheetState == BottomSheetBehavior.STATE_EXPANDED) R.anim.slide_up else R.anim.slide_down
                )
            )
            bottomSheet.bottomSheetCard?.animation?.duration = 500L
            bottomSheet.bottomSheetCard?.animation?.start()
            // Assigning the state triggers the behaviour's own transition and, when it lands, the
            // state callback registered in setupBottomSheet.
            bottomSheet.bottomSheetBehavior?.state = bottomSheet.bottomSheetState
        }
    }

    /**
     * Turns a stored recent search into shared search state. It builds a locality object, stores
     * it as the only search locality under AppController's current placeId, saves the item's city
     * as the selected city, and fills a fresh userMultiSearch with the query string, product type,
     * BHK types and web URL. It opens nothing; showLastSearch uses what it sets.
     */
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

        userMultiSearch = UserMultiSearchFireBase().apply {
            city = item.city
        }

        AppPreferences.saveSelectedCity(AppPreferences.getSupportedCityByName(item.city))

        // The display text is the part before the first comma: "Koramangala, Bengaluru" becomes
        // "Koramangala", and a string with no comma is kept whole.
        localityObjForSearch.text = item.searchString.split(",")
            .toTypedArray()[0]
        localityObjForSearch.setShowMap(false)


        val seoUrl = item.webUrl
        val searchMap: MutableMap<String, LocalityObjForSearch> = HashMap()
        // The single entry is keyed by the placeId AppController already holds, not by the item's
        // own placeID.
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

    /**
     * Shows the chat banner only when the app's chat notification channel exists and its
     * importance is IMPORTANCE_NONE. The banner is hidden first, so a missing channel or any
     * exception leaves it hidden.
     */
    private fun checkChatNotificationChannel() {
        try {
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

    /**
     * General banner text. bindChatBanner replaces it with the RM wording when a tenant
     * conversation is set up, and onResume may set it again.
     */
    private fun setNotificationBannerText() {
        chatBannerText!!.text = AppPreferences.getString2("chat_notification_banner","Not receiving message notifications?")
    }

    /**
     * Builds "You have got N unread messages.Swipe to view." with the part after "You have got" in
     * bold. The singular wording is used only when the count parses to exactly 1.
     */
    private fun setUnreadMessagesText(totalUnreadCount: String) {
        try {
            var messageText = "$totalUnreadCount unread messages."
            if (totalUnreadCount.toInt() == 1) {
                messageText = "$totalUnreadCount unread message."
            }
            val spannable = SpannableStringBuilder()
            val styledText = SpannableString("You have got $messageText")
            // Offset 12 is the space after "got". With count 3, the bold span covers " 3 unread
            // messages.", up to the end of the first sentence.
            styledText.setSpan(
                StyleSpan(Typeface.BOLD),
                12,
                styledText.toString().length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.append(styledText)
            // Appended right after the bold sentence, with no space in between.
            spannable.append("Swipe to view.")
            titleView!!.setText(spannable, TextView.BufferType.SPANNABLE)
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Builds one RM conversation per OWNER_SERVICING card, registers each under its RM user id,
     * and publishes the full list to AppController as the owner conversations. It also empties
     * activityCards first.
     */
    private fun saveOwnerServicingConversations(activityCards: List<ActivityCard>) {
        val ownerActivities = activityCards.filter { it.activityType == "OWNER_SERVICING" }

        // Precondition: activityCards is non-null. onResume assigns a new list on every resume.
        this@HomeFragment.activityCards!!.clear()
        val conversationsList = ArrayList<Conversation>()

        ownerActivities.forEachIndexed { _, activityCard ->

            val conversation = createConversation(activityCard)
            // Cards without an RM user id yield no conversation and are skipped
            // for both the per-RM map and the list.
            conversation?.let {
                AppController.getInstance().putRmConversation(activityCard.rmUserId,it)
                conversationsList.add(it)
            }
        }
        AppController.getInstance().setOwnerConversations(conversationsList)

    }

    /**
     * Uses the first TENANT_SERVICING card. When that card yields a conversation, the conversation
     * is stored as the tenant conversation, an unread count handler is attached at the card's
     * index in the filtered list, and the RM banner text is set. With no such card, or no RM user
     * id, nothing changes.
     */
    private fun saveTenantServicingConversation(activityCards: List<ActivityCard>) {
        tenantServicingCard = activityCards.find { it.activityType == "TENANT_SERVICING" }
        val serviceCards = filterServiceCards(activityCards)
        // indexOf within the filtered list matches the adapter positions. Example: cards [CPMS,
        // OTHER, TENANT_SERVICING] filter to [CPMS, TENANT_SERVICING], giving index 1.
        val index = serviceCards.indexOf(tenantServicingCard)
        tenantServicingCard?.let {
            val conversation = createConversation(it)
            conversation?.let {
                AppController.getInstance().setTenantConversation(it)
                observeUnreadCount(serviceCards,index)
                bindChatBanner()
            }
        }
    }

    /**
     * Stores the RM customer id from the first TENANT_SERVICING card. A response without such a
     * card leaves the stored id unchanged.
     */
    private fun saveTenantCustomerId(tenantResponse: ActivityCardsResponse) {
        val tenantCard = tenantResponse.activityCards.find { it.activityType == "TENANT_SERVICING" }
        tenantCard?.let { AppPreferences.setRmCustomerId(it.rmCustomerId) }
    }

    companion object {
        const val LAST_SEARCH_REQUEST_CODE = 99
        val TAG: String = HomeFragment::class.java.simpleName
        /**
         * Builds the chat conversation with a card's RM, or returns null when the card has no RM
         * user id. The id joins the two user ids with an underscore, putting the one that is
         * smaller by string comparison first, so both sides derive the same id. Example: users
         * "b7" and "a3" give "a3_b7"; because the order is by string, "10" sorts before "9".
         */
        fun createConversation(activityCard: ActivityCard): Conversation? {
            if (TextUtils.isEmpty(activityCard.rmUserId)) return null
            val conversationId: String = if (AppPreferences.getUserIdFromContext(AppController.getInstance()) < activityCard.rmUserId) {
                (AppPreferences.getUserId()
                        + "_" + activityCard.rmUserId)
            } else {
                (activityCard.rmUserId
                        + "_" + AppPreferences.getUserId())
            }

            // The RM id, the RM name and the computed conversation id are passed; every other
            // profile field is passed as an empty string.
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

    /**
     * Shows the bottom bar and binds its tabs when the configuration enables it, and hides it
     * otherwise. It is called from onEvent, so each event binds the tabs and their click handlers
     * again; any exception is logged.
     */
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

    /**
     * Sets the nav button's look from configuration. With the Lottie flag on, an http value is
     * fetched as a composition only while nothing is animating, any other value names a bundled
     * animation, and the repeat count is then applied. With the flag off, the same value is
     * treated as a static icon, remote or bundled, and only the bundled icon gets the configured
     * tint.
     */
    private fun updateBottomFabLottie() {
        val lottieAnimationUrl = AppPreferences.getConfiguration().bottomFabLottieUrlV2
        if (AppPreferences.getConfiguration().bottomFabLottiEnabled == true) {
            if (lottieAnimationUrl.startsWith("http") || lottieAnimationUrl.startsWith("https")) {
                if (bottomNavIcon?.isAnimating == false) {
                    // Loading is asynchronous: the composition is set when it arrives, and a
                    // failure goes to logLottieError instead of throwing.
                    LottieCompositionFactory.fromUrl(bottomNavIcon?.context, lottieAnimationUrl)?.addListener { composition ->
                            bottomNavIcon?.setComposition(composition)
                        }?.addFailureListener { e -> logLottieError(e) }
                }
            } else {
                val resourceId = AppUtilities.getRuntimeIconResId(lottieAnimationUrl)
                bottomNavIcon?.setAnimation(resourceId)
            }
            bottomNavIcon?.repeatCount = AppPreferences.getConfiguration().bottomFabLottieRepeatCount
        } else {
            if (lottieAnimationUrl.startsWith("http") == true ){
                GlideToVectorYou.init().with(activity).load(Uri.parse(lottieAnimationUrl), bottomNavIcon)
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

    /**
     * Gives the launcher activity a floating banner adapter whose clicks go to
     * openDeeplinkActivity. Precondition: the host is an NBLauncherActivity; any other host fails
     * the cast and a null host throws on the !!.
     */
    private fun setUpBannerPager() {
        CrashLogger.logError("tester", "setUpBannerPager")
        val launcherActivity = activity as NBLauncherActivity?
        launcherActivity!!.floatingBannerAdapter = FloatingBannerPagerAdapter(childFragmentManager) { openIn, deeplink ->
            openDeeplinkActivity(
                openIn,
                deeplink
            )
        }
    }

    /**
     * Starts the launcher again with the deep link stored both in AppController and as extras.
     * CLEAR_TOP brings an existing launcher instance forward and closes the activities above it in
     * the task.
     */
    private fun openDeeplinkActivity(openIn: String?, deeplink: String?) {
        CrashLogger.logError("tester", "deeplink $deeplink")
        val intent = Intent(activity, NBLauncherActivity::class.java)
        AppController.getInstance().deepLink = deeplink
        intent.putExtra("openIn", openIn)
        intent.putExtra("deeplink", deeplink)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }

    /**
     * Wraps the Throwable in an Exception, which is the type the crash logger takes.
     */
    private fun logLottieError(e: Throwable) {
        CrashLogger.logException(Exception(e))
    }

    /**
     * Binds each tab by its index. The sleeve config is read again for every tab, and its whole
     * click config list is handed over; handleBottomTabClick picks the entry by position when the
     * tab is tapped.
     */
    private fun addBottomTabs(tabs: List<HomeBottomTab>) {
        tabs.forEachIndexed { index, tab ->
            var bottomSleeveConfig : HomeBottomSleeveConfig? = null
            bottomSleeveConfig= AppUtilities.getHomeBottomSleeveConfig()
            bindTab(index, tab, bottomSleeveConfig?.bottomMenuClickConfig)
        }
    }

    /**
     * Shows a cached positive amount straight away, then asks WalletManager for the current
     * balance, which WalletBalanceCallback writes into the same label. A cached 0 leaves the label
     * unchanged until the callback runs.
     */
    private fun setWalletBalance(tvWalletBalance: TextView) {
        val walletManager = WalletManager

        // Show cached wallet balance immediately if available
        val cachedAmount = walletManager.getWalletAmount()
        if (cachedAmount > 0) {
            tvWalletBalance.text = AppUtilities2.formatRupeesWithDecimal(Math.round(cachedAmount).toDouble())
        }

        // Then fetch the latest wallet balance
        walletManager.fetchWalletBalance(WalletBalanceCallback(tvWalletBalance))
    }

    /**
     * First binding pass, run from onCreateView. It finds the five tab slots and the bottom sheet
     * views, applies the nav button look, and then either sets up the sheet or, when the curved
     * nav is off, makes the sheet hideable and hidden.
     */
    private fun bindViews(view: View) {
        // bindTab maps tab position 0 to headerLayout, 1 to headerLayout2, 2 to bannerLayout2, 3
        // to footerLayout and 4 to contentLayout.
        bottomBarLayout = view.findViewById(R.id.bottom_bar_layout)
        headerLayout2 = view.findViewById(R.id.header_layout)
        bannerLayout2 = view.findViewById(R.id.banner_layout)
        footerLayout = view.findViewById(R.id.footer_layout)
        contentLayout = view.findViewById(R.id.content_layout)
        headerLayout = view.findViewById(R.id.header)
        // bindViews2 must run before setupBottomSheet, which uses the behaviour and scrim it
        // assigns.
        bindViews2(view)
        updateBottomFabLottie()
        if (isBottomNavEnabled) {
            bottomBarLayout?.setShowCurve(true)
            setupBottomSheet()
        } else {
            bottomBarLayout?.setShowCurve(false)
            bottomSheetBehavior?.isHideable = true
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    private var bottomSheet: WebNudgeBottomSheet? = null

    private var hybridWebView: HybridWebView? = null

    /**
     * Set by bindTab when a tab titled Rewards, in any case, is bound. From then on onResume
     * writes the wallet state into footerText.
     */
    private var hasRenderedGrid = false

    /**
     * Fills the slot for a tab position: makes it visible, finds its icon, title and offer chip
     * views and sets its click handler; it then applies the title, its colour, the chip and the
     * icon. Positions must be 0 to 4, since any other position finds no icon view and the !! on
     * tabIcon throws.
     */
    private fun bindTab(position: Int, tab: HomeBottomTab, bottomMenuClickConfig: List<BottomMenuClickConfig>?) {
        var tabIcon: ImageView? = null
        var tabTitle: TextView? = null
        var tabChip: TextView? = null

        when (position) {
            0 -> {
                headerLayout?.visibility = View.VISIBLE
                tabIcon = headerLayout?.findViewById(R.id.iv_tab_icon_1)
                tabTitle = headerLayout?.findViewById(R.id.tv_tab_title_1)
                tabChip = headerLayout?.findViewById(R.id.tv_offer_chip_1)
                // The lambda captures this tab and position, so binding again replaces the handler
                // with current values.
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

        // Always looked up in the second slot, whatever the position being bound. This is the
        // label onResume fills with the wallet state.
        footerText = headerLayout2?.findViewById(R.id.tv_new_badge)

        tabTitle?.text = tab.title
        // Apply the backend-provided title color to the tab label
        val activeTitleColor = tab.titleColor
        // Blank or unparseable colours keep the layout's colour; a parse failure is logged, not
        // thrown.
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
        // Case-insensitive, so "rewards" and "REWARDS" match as well. The badge is hidden here,
        // and onResume later writes the wallet state into it because hasRenderedGrid becomes true.
        if (tab.title.equals("Rewards",true)){
            footerText?.visibility =View.GONE
            hasRenderedGrid = true

        }
        // Remote icons load through Glide into the slot's view; any other value is a key looked up
        // by setTabIcon.
        if (tab.iconUrl.isNotEmpty() && tab.iconUrl.startsWith("http")) {
            Glide.with(tabIcon!!)
                .load(tab.iconUrl)
                .into(tabIcon)
        } else {
            // Map icon keys to bundled drawables
            setTabIcon(tabIcon!!, tab.iconUrl)
        }

    }

    /**
     * Maps an icon key to a bundled drawable. An unknown key leaves the view's current image.
     */
    private fun setTabIcon(imageView: ImageView, key: String) {
        when (key) {
            "home" -> imageView.setImageResource(R.drawable.ic_home)
            "plans" -> imageView.setImageResource(R.drawable.ic_trophy)
            "rewards" -> imageView.setImageResource(R.drawable.ic_gift)
            "services" -> imageView.setImageResource(R.drawable.ic_diamond)
            "payments" -> imageView.setImageResource(R.drawable.ic_dashboard)
        }
    }

    /**
     * Resets all three tabs to gray, normal weight and hidden indicator, then highlights the named
     * one. An unknown name leaves all three reset, which makes isCommercialSearch return false.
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
                // BOLD is applied on top of the current typeface; the reset above passed null with
                // NORMAL, which selects the default family.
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
     * Keeps only the seven service card types, in their original order. The adapter, the
     * impression listener and the tenant index lookup each call this on the same raw list, so
     * their positions agree.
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
     * Replaces the event bus handler for RM unread count updates. A positive count from the bundle
     * is written onto the card at indexToUpdate, and that adapter item is redrawn. It also shows
     * AppController's current tenant RM unread count on locationView.
     */
    private fun observeUnreadCount(
        serviceCards: List<ActivityCard>, indexToUpdate: Int,
    ) {
        try {
            // Unregistering the old handler first keeps a single handler registered, however many
            // times the cards are rendered.
            disposable?.let { EventBus.unregister(it) }
            disposable = ActionHandler(EventType.RM_EVENT_COUNT_UPDATE) { data: Bundle? ->
                try {
                    val unReadCount = data!!.getString("unread_count_for_display", "")
                    if (unReadCount != null && unReadCount.isNotEmpty()) {
                        // Empty, non-numeric and zero counts are ignored, so the card keeps its
                        // last count.
                        val unseenMessageCount = unReadCount.toIntOrNull()
                        if (unseenMessageCount != null && unseenMessageCount > 0) {
                            // indexToUpdate is never -1 here. The caller only attaches this
                            // handler for a TENANT_SERVICING card, and filterServiceCards always
                            // keeps that type.
                            serviceCards[indexToUpdate].unReadCount = unReadCount
                            gridAdapter?.notifyItemChanged(indexToUpdate)
                        }
                    }
                } catch (ex: Exception) {
                    CrashLogger.logException(ex)
                }
            }
            EventBus.register(disposable!!)
            updateUnreadBadge(locationView, AppController.getInstance().unreadCountTrm, AppController.getInstance().unreadCountTrmText)

        } catch (ignore: Exception) {
            CrashLogger.logException(ignore)
        }
    }

    /**
     * Opens the web bottom sheet dialog around the shared hybridWebView. It needs the web path of
     * setupBottomSheet to have created that view and the fragment to be attached; otherwise
     * nothing happens. The dialog object is created once and reused, and each call configures and
     * shows it again.
     */
    private fun showBottomSheet() {
        if (this.hybridWebView != null && activity != null && activity?.supportFragmentManager != null) {
            hybridWebView?.notifyHomeSleeve()
            if (bottomSheet == null) {
                bottomSheet = WebNudgeBottomSheet.newInstance("")
            }
            bottomSheet?.setNbWebView(hybridWebView!!)
            // The ratio is stored as a string. A missing or non-numeric value keeps 1.18. Example:
            // on a 1080 px wide screen with 1.18, the radius argument is 1274 (1274.4 truncated).
            val strRatio = AppPreferences.getString2("bottomSheetHeightRatio", "1.18")
            var ratio = 1.18

            try {
                ratio = strRatio!!.toDouble()
            } catch (_: Exception) {
                // keep the default ratio
            }
            bottomSheet?.setBottomCornerRadius(
                (AppController.getInstance().resources.displayMetrics.widthPixels * ratio).toInt(),
            )

            // Taken from configuration as it is; the userId parameter exists only in the URL that
            // setupBottomSheet loaded into the view.
            bottomSheet?.setUrl(AppPreferences.getConfiguration().navBottomSheetUrlv2)
            bottomSheet?.setTransparentBackground(true)
            bottomSheet?.setEventListener(object : WebNudgeBottomSheet.NudgeListener {
                override fun onNudgeDismissed() {
                //analytics event dismiss

                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOME_OFFER_ZONE, GoogleAnalyticsEventAction.EA_OFFER_ZONE_CLOSED)

                }
            })
            bottomSheet?.setCancelable2(true)
            bottomSheet?.setShowCloseButton(true)
            // Shown through the child fragment manager under the tag bottom_hybrid.
            bottomSheet?.show(childFragmentManager, "bottom_hybrid")
        }
    }

    /**
     * Opens the local database for reading, fetches the most recent saved search and closes it
     * again before returning the result.
     */
    private fun getLastRecentSearch(): RecentSearchItem? {
        // Get the most recent search from database
        val db = LocalDatabase.getInstance()
        db.openReadDatabase()
        val recentSearch = db.lastRecentSearch

        db.closeDatabase()

        return recentSearch
    }

    private var continueLabel: CustomTextView? = null

    private var cardView: CardView? = null

    private var secondaryCardView: CardView? = null

    private var titleText: TextView? = null

    /**
     * Set by openLastSearch. Once it is true, showLastSearch rebuilds userMultiSearch from the
     * stored item before using it.
     */
    private var bottomSheetExpanded = false

    // Restores the saved multi-search state and sets up the "continue last search" banner.
    private fun showLastSearch(recentSearchItem: RecentSearchItem?) {
        // Nothing below runs unless userMultiSearch already holds a search type. So the first call
        // from onCreateView, before openLastSearch has set bottomSheetExpanded, only hides the
        // banner. Any exception is printed and swallowed.
        try {
            if (bottomSheetExpanded) {
                if (recentSearchItem != null) {
                    openRecentSearch(recentSearchItem)
                }
            }
            if (userMultiSearch != null && userMultiSearch?.searchType != null) {
                // The saved URL's searchParam query value becomes the shared searchParam, and the
                // localities it names become the shared locality map.
                val uri = Uri.parse(userMultiSearch?.webUrl)
                val searchParam = uri?.getQueryParameter("searchParam")
                AppController.getInstance().searchParam = searchParam
                val localities = AppUtilities2.getLocalitiesByPlaceId(searchParam)
                AppController.getInstance().setLocalityMap(localities)

                // One locality makes a single search pinned to that locality's placeId; more make
                // a multi-search.
                if (AppController.getInstance().locationMap.size == 1) {
                    AppController.getInstance().isMultiSearch = false
                    AppController.getInstance().placeId =
                        AppController.getInstance().locationMap.values.iterator().next().placeId
                } else {
                    AppController.getInstance().isMultiSearch = true
                }

                val lastSearch = AppController.getInstance().locationMap
                var displayText = StringBuilder()

                // The first locality decides whether the search is a metro one. An empty map makes
                // next() throw, and the outer catch ends the method.
                val search = lastSearch.values.iterator().next()
                val isMetro = search.isMetro == "true"

                if (isMetro) {
                    // Continue Last Metro Search
                    backIcon?.setImageResource(R.drawable.ic_metro_logo_red)
                    continueLabel?.text = "Continue Last Metro Search"
                } else {
                    // Continue Last Search
                    backIcon?.setImageResource(R.drawable.ic_last_serarch)
                    continueLabel?.text = "Continue Last Search"
                }

                MetroHelper.clearMetroStations()
                // Example: localities "HSR Layout, Bengaluru" and "BTM, Bengaluru" give "HSR
                // Layout, BTM"; a single locality keeps its full text.
                if (lastSearch.size == 1) {
                    displayText = StringBuilder(search.text)
                    AppController.getInstance().isMultiSearch = false
                } else if (lastSearch.size > 1) {
                    val iterator = lastSearch.values.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        if (iterator.hasNext()) {
                            displayText.append(entry.text.split(",")[0] + ", ")
                        } else {
                            displayText.append(entry.text.split(",")[0])
                        }
                    }
                    AppController.getInstance().isMultiSearch = true
                } else {
                    AppController.getInstance().isMultiSearch = false
                }

                // The joined names are used only when a recent item was passed in; otherwise the
                // saved search's own text is shown.
                searchHintView!!.text = if (recentSearchItem != null && displayText.isNotEmpty())
                    displayText.toString()
                else
                    userMultiSearch!!.searchText

                // Metro searches show the first name plus the number of others: three stations A,
                // B and C show "A + 2".
                if (isMetro) {
                    val count = lastSearch.size - 1
                    if (count > 0) {
                        searchHintView!!.text = displayText.split(",")[0] + " + " + (count)
                    }
                }
                // The banner and clear icon appear only when the hint ends up non-empty.
                if (searchHintView!!.text.isNotEmpty()) {
                    clearIcon?.visibility = View.VISIBLE
                    bannerLayout!!.visibility = View.VISIBLE
                } else {
                    clearIcon?.visibility = View.GONE
                    bannerLayout!!.visibility = View.GONE
                }
                // The click replays the saved search. It restores the city, the metro stations and
                // the recent search rows, picks switchStatus from the search type, copies each
                // query parameter of the saved URL into AppController, turns them into filter
                // flags and ranges on a PropertySearchData, builds the listing parameters, clears
                // the shared statics, and opens either the web new-projects page or
                // NewListingActivity.
                bannerLayout!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // When offline, the no-internet notice is shown and nothing else happens.
                        if (AppUtilities2.showNoInternetIfOffline()) return
                        CrashLogger.logVerbose(
                            TAG,
                            "onclick userMultiSearchFireBase: ${getMultiSearch()}"
                        )
                        val propertySearchData = PropertySearchData()
                        // Cleared first; the searchParam query value below sets it again.
                        AppController.getInstance().searchParam = ""
                        // A blank stored last city keeps the currently selected city.
                        val lastCity = AppPreferences.getString2("lastSearchCity", "")
                        if (lastCity.isNotEmpty()) {
                            val matchedCity = AppPreferences.getSupportedCityByName(lastCity)
                            AppPreferences.saveSelectedCity(matchedCity)
                            propertySearchData.selectedCity = matchedCity
                        }
                        // Each metro locality is added to MetroHelper's list, which the metro
                        // intents below serialise; the list was cleared when the banner was bound.
                        for (localityObjForSearch in AppController.getInstance().locationMap.values) {
                            if (localityObjForSearch.isMetro == "true") {
                                MetroHelper.metroStations.add(
                                    MetroStation(
                                        localityObjForSearch.groupCode,
                                        null,
                                        Location(
                                            localityObjForSearch.latitude,
                                            localityObjForSearch.longitude
                                        ),
                                        localityObjForSearch.text,
                                        localityObjForSearch.placeId,
                                        localityObjForSearch.position.toInt(),
                                        false
                                    )
                                )
                            }
                        }
                        // Every locality that has a search token is saved again as a recent search
                        // row, opening and closing the database for each row.
                        for (localityObjForSearch in getMultiSearch()!!.localities) {
                            if (!TextUtils.isEmpty(localityObjForSearch.getSearchToken())) {
                                val localDatabase = LocalDatabase.getInstance()
                                localDatabase.openWriteDatabase()
                                localDatabase.saveRecentSearch(
                                    localityObjForSearch.getPlaceId(), AppUtilities2.getSelectedBhkString(),
                                    localityObjForSearch.getSearchToken(), localityObjForSearch.getLatitude(),
                                    localityObjForSearch.getLongitude(),
                                    AppPreferences.getSelectedCity().getName(),
                                    AppController.getInstance().switchStatus.toString() + "",
                                    getMultiSearch()!!.getWebUrl(), "false", "", ""
                                )
                                localDatabase.closeDatabase()
                            }
                        }
                        var isCommercialSearch = AppUtilities2.containsIgnoreCase(
                            getMultiSearch()!!.getWebUrl(),
                            "commercial"
                        )
                        // Both casings of each search type are accepted. Example: "pg" or "PG"
                        // gives 203. A type that matches none falls to the URL's
                        // sharedAccomodation=1 check and then to rent (201).
                        if (getMultiSearch()!!
                                .getSearchType() == UserSearchFireBase.SearchType.flatmates.toString() || getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.FLATMATES.toString()
                        ) {
                            AppController.getInstance().switchStatus = 204
                            // appVersion is what later fills sharedAccomodation_property: "1" for
                            // flatmates and shared accommodation, "0" for plain rent.
                            AppController.appVersion = "1"
                        } else if (getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.buy.toString() ||
                            getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.BUY.toString()
                        ) {
                            AppController.getInstance().switchStatus = 202
                        } else if (getMultiSearch()!!
                                .getSearchType() == UserSearchFireBase.SearchType.pg.toString() || getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.PG.toString()
                        ) {
                            AppController.getInstance().switchStatus = 203
                        } else if (getMultiSearch()!!
                                .getSearchType() == UserSearchFireBase.SearchType.plot.toString() ||  getMultiSearch()!!
                                .getSearchType() == UserSearchFireBase.SearchType.PLOT.toString()
                        ) {
                            AppController.getInstance().switchStatus = 207
                        } else if (getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.COMMERCIAL_RENT.toString() ||
                            getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.commercial_rent.toString()
                        ) {
                            AppController.getInstance().switchStatus = 205
                            isCommercialSearch = true
                        } else if (getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.COMMERCIAL_BUY.toString() ||
                            getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.COMMERCIAL_SALE.toString() ||
                            getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.commercial_buy.toString() ||
                            getMultiSearch()!!.getSearchType() == UserSearchFireBase.SearchType.commercial_sale.toString()
                        ) {
                            AppController.getInstance().switchStatus = 206
                            isCommercialSearch = true
                        } else if (getMultiSearch()!!.getWebUrl().contains("sharedAccomodation=1")) {
                            AppController.getInstance().switchStatus = 204
                            AppController.appVersion = "1"
                        } else {
                            AppController.getInstance().switchStatus = 201
                            AppController.appVersion = "0"
                        }
                        // This calls the fragment's isCommercialSearch(), not the local
                        // isCommercialSearch variable. When it returns true, a searchType that
                        // reads as an Int replaces the switchStatus chosen above, and appVersion
                        // becomes "1" only for 204.
                        if (this@HomeFragment.isCommercialSearch()) {
                            AppController.getInstance().switchStatus = getMultiSearch()!!.searchType.toIntOrNull()
                                ?: AppController.getInstance().switchStatus
                            if (AppController.getInstance().switchStatus == 204) {
                                AppController.appVersion = "1"
                            } else {
                                AppController.appVersion = "0"
                            }
                        }
                        CrashLogger.logError(
                            "rowan",
                            "residential switch showLastSearchFromFireBase userMultiSearchFireBase: " + getMultiSearch()!!.webUrl
                        )
                        // A missing URL is rebuilt from the saved searchParam, so the split below
                        // always finds a query part.
                        if (getMultiSearch()!!.webUrl == null || getMultiSearch()!!.webUrl.isEmpty()) {
                            if (getMultiSearch() != null) {
                                getMultiSearch()!!.webUrl =
                                    "https://www.homes.example?searchParam=" + getMultiSearch()?.searchParam
                            }
                        }
                        // Copy each query parameter of the saved search URL into the search state
                        val searchParam = getMultiSearch()!!.webUrl.split("\\?".toRegex())
                        // Example: "...?searchParam=abc&rent=0,50000" gives the pairs
                        // "searchParam=abc" and "rent=0,50000".
                        val json = searchParam.get(1).split("&")
                        var isAreaSeekbar = 0
                        var plotAreaSeekbar = 0
                        var siteParams: List<String>
                        var price: List<String>? = null
                        var area: List<String>? = null
                        for (site in json) {
                            siteParams = site.split("=".toRegex())
                            // Pairs without '=' are skipped. A value that itself contains '=' is
                            // cut at it: "k=b=c" gives "b".
                            if (siteParams.size >= 2) {
                                val param = siteParams.get(1)
                                // Matching is a case-insensitive substring test over the whole
                                // pair, key and value alike, and only the first matching branch
                                // runs. Example: "gfloor=1" also contains "floor", but it is taken
                                // by the earlier gfloor branch.
                                if (AppUtilities2.containsIgnoreCase(site, "tenantType")) {
                                    AppController.tenantType_property = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "price")) {
                                    AppController.sale_price = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "propertyage")) {
                                    AppController.propertyAge = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "exclusiveProperty")) {
                                    AppController.isSyncing = param.toBoolean()
                                } else if (AppUtilities2.containsIgnoreCase(site, "topPropertyId")) {
                                    AppController.topPropertyID = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "propType")) {
                                    AppController.propType = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "sharedaccomodation")) {
                                    AppController.appVersion = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "accomodationtype")) {
                                    AppController.accomodationType_property = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "gender")) {
                                    AppController.getInstance().gender = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "availablefor")) {
                                    AppController.getInstance().availableFor = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "occupancy")) {
                                    AppController.getInstance().occupancy = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "nbFr")) {
                                    AppController.lastTarget = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "availability")) {
                                    AppController.availability = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "leaseType")) {
                                    AppController.getInstance().leaseType = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "furnishing")) {
                                    AppController.getInstance().furnishing = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "parking")) {
                                    AppController.getInstance().parking = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "security")) {
                                    AppController.lastState = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "gfloor")) {
                                    AppController.gfloor = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "floor")) {
                                    AppController.getInstance().floors = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "hideAlreadySeen")) {
                                    AppController.hideAlreadySeen = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "withPics")) {
                                    AppController.getInstance().withPics = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "food")) {
                                    AppController.getInstance().food = param
                                } else if (AppUtilities2.containsIgnoreCase(site, "searchParam")) {
                                    // The searchParam pair resets the locality map and coordinates
                                    // and recomputes the display label: one locality gives its
                                    // text, and more give the shortened first name plus the count
                                    // of the others, such as "X + 2" for three.
                                    try {
                                        AppController.getInstance().searchParam = param
                                        AppController.getInstance().searchLocationNames =
                                            AppUtilities2.getLocalityLabel(AppController.getInstance().searchParam)
                                        AppController.getInstance().setLocalityMap(
                                            AppUtilities2.getLocalitiesByPlaceId(AppController.getInstance().searchParam)
                                        )
                                        AppController.getInstance().latitude =
                                            AppController.getInstance().locationMap.values.iterator().next().latitude
                                        AppController.getInstance().longitude =
                                            AppController.getInstance().locationMap.values.iterator().next().longitude
                                        if (AppController.getInstance().locationMap.size == 1) {
                                            AppController.getInstance().isMultiSearch = false
                                            AppController.getInstance().placeId =
                                                AppController.getInstance().locationMap.values.iterator().next().placeId
                                        } else {
                                            AppController.getInstance().isMultiSearch = true
                                        }
                                        val lastSearch = AppController.getInstance().locationMap
                                        var displayText: String
                                        val search = lastSearch.values.iterator().next()
                                        if (lastSearch.size == 1) {
                                            displayText = search.text
                                            AppController.getInstance().isMultiSearch = false
                                        } else if (lastSearch.size > 1) {
                                            displayText =
                                                AppUtilities2.shortenText(search.text) + " + " + (lastSearch.size - 1)
                                            AppController.getInstance().isMultiSearch = true
                                        } else {
                                            AppController.getInstance().isMultiSearch = false
                                            displayText = ""
                                        }
                                        AppController.getInstance().latitude = search.latitude
                                        AppController.getInstance().longitude = search.longitude
                                        AppController.getInstance().placeId = search.placeId
                                        AppController.getInstance().search_token = search.searchToken
                                        AppController.getInstance().searchLocationNames = displayText
                                    } catch (e: Exception) {
                                        CrashLogger.logException(e)
                                    }
                                } else if (param.isNotEmpty() && AppUtilities2.containsIgnoreCase(
                                        site,
                                        "type"
                                    )
                                ) {
                                    AppController.type_property = param
                                }
                                // Area pairs are read independently of the branch chain above.
                                // carpetArea and farea fill area only while it is still null, so
                                // the first of them wins, while plotArea always overwrites it.
                                if (AppUtilities2.containsIgnoreCase(site, "carpetArea") && area == null) {
                                    // The value is kept whole in AppController and split on commas
                                    // for the range: "100,2000" gives ["100", "2000"].
                                    area = site.split("=").get(1).also { AppController.carpetArea = it }.split(",")
                                    isAreaSeekbar = 1
                                } else if (AppUtilities2.containsIgnoreCase(site, "plotArea")) {
                                    area = site.split("=").get(1).also { AppController.plotArea = it }.split(",")
                                    plotAreaSeekbar = 1
                                } else if (AppUtilities2.containsIgnoreCase(site, "farea") && area == null) {
                                    area = site.split("=").get(1).also { AppController.farea = it }.split(",")
                                    isAreaSeekbar = 1
                                }
                                // price is tested before rent, so a pair containing both words
                                // counts as price. Either way the value fills rent_property and
                                // the price range.
                                if (AppUtilities2.containsIgnoreCase(site, "price")) {
                                    propertySearchData.rent_property = site.split("=").get(1)
                                    price = propertySearchData.rent_property.split(",")

                                } else if (AppUtilities2.containsIgnoreCase(site, "rent")) {
                                    propertySearchData.rent_property = site.split("=").get(1)
                                    price = propertySearchData.rent_property.split(",")
                                }
                                if (AppUtilities2.containsIgnoreCase(site, "exclusiveProperty")) {
                                    propertySearchData.isExclusivePropertySelected = true
                                }
                            }
                        }
                        // Both property maps are built from the full saved URL; the checks below
                        // only turn their keys and values into filter chips.
                        propertySearchData.commercialPropertyMap =
                            AppUtilities2.getInstance().buildCommercialPropertyMap(getMultiSearch()?.getWebUrl(), true)
                        propertySearchData.residentPropertyMap =
                            AppUtilities2.getInstance().buildResidentPropertyMap(getMultiSearch()?.getWebUrl(), true)
                        // Any of these commercial type keys marks the PropertyType chip as
                        // applied.
                        if (propertySearchData.commercialPropertyMap
                                .containsKey("OFFICE_SPACE") || propertySearchData.commercialPropertyMap
                                .containsKey("COWORKING") || propertySearchData.commercialPropertyMap
                                .containsKey("SHOP") || propertySearchData.commercialPropertyMap
                                .containsKey("SHOWROOM") || propertySearchData.commercialPropertyMap
                                .containsKey("GODOWN_WAREHOUSE") || propertySearchData.commercialPropertyMap
                                .containsKey("INDUSTRIAL_SHED") || propertySearchData.commercialPropertyMap
                                .containsKey("INDUSTRIAL_BUILDING") || propertySearchData.commercialPropertyMap
                                .containsKey("OTHER_BUSINESS") || propertySearchData.commercialPropertyMap
                                .containsKey("RESTAURANT_OR_CAFE") || propertySearchData.commercialPropertyMap
                                .containsKey("OFFICE") || propertySearchData.commercialPropertyMap
                                .containsKey("RETAIL")
                        ) {
                            propertySearchData.selectedFilterMap
                                .put("PropertyType", true)
                        }
                        if (propertySearchData.commercialPropertyMap
                                .containsKey("INDEPENDENT_HOUSE") || propertySearchData.commercialPropertyMap
                                .containsKey("BUSINESS_PARK") || propertySearchData.commercialPropertyMap
                                .containsKey("MALL") || propertySearchData.commercialPropertyMap
                                .containsKey("STANDALONE_BUILDING") || propertySearchData.commercialPropertyMap
                                .containsKey("INDEPENDENT_SHOP")
                        ) {
                            propertySearchData.selectedFilterMap
                                .put("BuildingType", true)
                        }
                        // The residential map holds booleans, and the == true test treats a
                        // missing key as false.
                        if (propertySearchData.residentPropertyMap
                                .get("apartmentRent") == true || propertySearchData.residentPropertyMap
                                .get("independentHouseRent") == true || propertySearchData.residentPropertyMap
                                .get("independentFloorRent") == true || propertySearchData.residentPropertyMap
                                .get("standaloneBuilding") == true
                        ) {
                            propertySearchData.selectedFilterMap.put("BuildingType", true)
                        }
                        if (propertySearchData.residentPropertyMap
                                .get("bhk1") == true || propertySearchData.residentPropertyMap
                                .get("bhk2") == true || propertySearchData.residentPropertyMap
                                .get("bhk3") == true || propertySearchData.residentPropertyMap
                                .get("bhk4") == true || propertySearchData.residentPropertyMap
                                .get("bhk4plus") == true || propertySearchData.residentPropertyMap
                                .get("rk1") == true
                        ) {
                            propertySearchData.selectedFilterMap.put("BHK", true)
                        }
                        if (propertySearchData.residentPropertyMap
                                .get("single") == true || propertySearchData.residentPropertyMap
                                .get("double") == true || propertySearchData.residentPropertyMap
                                .get("triple") == true || propertySearchData.residentPropertyMap
                                .get("four") == true || propertySearchData.residentPropertyMap
                                .get("roomShared") == true || propertySearchData.residentPropertyMap
                                .get("roomSingle") == true
                        ) {
                            propertySearchData.selectedFilterMap.put("RoomType", true)
                        }
                        if (propertySearchData.residentPropertyMap
                                .get("male") == true || propertySearchData.residentPropertyMap
                                .get("female") == true || propertySearchData.residentPropertyMap
                                .get("both") == true
                        ) {
                            propertySearchData.selectedFilterMap.put("PgFor", true)
                        }
                        if (propertySearchData.residentPropertyMap
                                .get("filter_male") == true || propertySearchData.residentPropertyMap
                                .get("filter_female") == true
                        ) {
                            propertySearchData.selectedFilterMap.put("TenantType", true)
                        }
                        // Any key in either map marks filterApplied, even a key that set no chip.
                        if (propertySearchData.commercialPropertyMap.isNotEmpty() || propertySearchData.residentPropertyMap.isNotEmpty()) {
                            propertySearchData.filterApplied = true;
                        }
                        // A range needs exactly two all-digit parts. "0,50000" passes, while "a,b"
                        // or "1,2,3" falls to the defaults below.
                        if (price != null && price.size == 2 && AppUtilities
                                .isDigitsOnly(price.get(0)) && AppUtilities
                                .isDigitsOnly(price.get(1))
                        ) {
                            propertySearchData.filterApplied = true
                            // min and max are converted from the actual values by
                            // getMinFromActualValue and getMaxFromActualValue.
                            propertySearchData.minValue = propertySearchData.getMinFromActualValue(price.get(0).toInt())
                            // For commercial rent (205) and commercial buy (206), the carpet area
                            // and the price string are also copied into the commercial map, under
                            // rent and price respectively.
                            if (isCommercialSearch && AppController.getInstance().switchStatus == 205) {
                                propertySearchData.commercialPropertyMap.put(
                                    "carpetArea",
                                    AppController.carpetArea
                                )
                                propertySearchData.commercialPropertyMap.put("rent", propertySearchData.rent_property)
                            } else if (isCommercialSearch && AppController.getInstance().switchStatus == 206) {
                                propertySearchData.commercialPropertyMap.put(
                                    "carpetArea",
                                    AppController.carpetArea
                                )
                                propertySearchData.commercialPropertyMap.put("price", propertySearchData.rent_property)
                            }
                            propertySearchData.sale_price = propertySearchData.rent_property
                            propertySearchData.maxValue = propertySearchData.getMaxFromActualValue(price.get(1).toInt())
                        } else {
                            // The defaults are a minimum of 0 and a maximum threshold that differs
                            // between commercial and residential searches.
                            propertySearchData.minValue = 0
                            if (isCommercialSearch) {
                                propertySearchData.maxValue = AppPreferences.threshold71.toInt()
                            } else {
                                propertySearchData.maxValue = AppPreferences.threshold70.toInt()
                            }
                        }
                        if (isAreaSeekbar != 0) {
                            propertySearchData.areaSeekbar = true
                        }
                        if (plotAreaSeekbar != 0) {
                            propertySearchData.plotAreaSeekbar = true
                        }
                        // Budget counts as chosen when it differs from the full range for the
                        // type. For rent (201) that is anything other than "0" to "500000":
                        // "0,30000" marks Budget and "0,500000" does not. Plots (207) mark
                        // PriceRange instead.
                        if (price != null && price.size > 1) {
                            if (AppController.getInstance().switchStatus == 201 && (price.get(0) != "0" || price.get(1) != "500000")) {
                                propertySearchData.selectedFilterMap.put("Budget", true)
                            } else if (AppController.getInstance().switchStatus == 202 && (price.get(0) != "0" || price.get(1) != "100000000")) {
                                propertySearchData.selectedFilterMap.put("Budget", true)
                            } else if (AppController.getInstance().switchStatus == 207 && (price.get(0) != "0" || price.get(1) != "100000000")) {
                                propertySearchData.selectedFilterMap.put("PriceRange", true)
                            }
                        }
                        if (area != null && area.size == 2 && AppUtilities
                                .isDigitsOnly(area.get(0)) && AppUtilities
                                .isDigitsOnly(area.get(1))
                        ) {
                            propertySearchData.filterApplied = true
                            propertySearchData.fArea = AppController.farea
                            propertySearchData.minArea = propertySearchData.getMinFromActualValue(area.get(0).toInt())
                            propertySearchData.maxArea = propertySearchData.getMaxFromActualValue(area.get(1).toInt())
                            if (propertySearchData.plotAreaSeekbar) {
                                propertySearchData.plotMinArea = propertySearchData.minArea
                                propertySearchData.plotMaxArea = propertySearchData.maxArea
                                propertySearchData.plotArea = AppController.plotArea
                                // PlotArea is marked unless the converted range is exactly 0 to
                                // 74.
                                if (propertySearchData.minArea != 0 || propertySearchData.maxArea != 74) {
                                    propertySearchData.selectedFilterMap.put("PlotArea", true)
                                }
                            }
                            if (isCommercialSearch) {
                                propertySearchData.maxAreaComm = propertySearchData.maxArea
                            }
                        } else {
                            // The non-plot default max is threshold59, but maxAreaComm always
                            // takes threshold75 here.
                            propertySearchData.minArea = 0
                            if (propertySearchData.plotAreaSeekbar) {
                                propertySearchData.maxArea = AppPreferences.threshold75.toInt()
                            } else {
                                propertySearchData.maxArea = AppPreferences.threshold59.toInt()
                            }
                            propertySearchData.maxAreaComm = AppPreferences.threshold75
                        }
                        // The listing parameters start from the filter data and then take the
                        // AppController values gathered above.
                        val buildCommercialSearchParams =
                            AppUtilities2.getInstance().getCommercialQueryParams(propertySearchData)
                        buildCommercialSearchParams.food = AppController.getInstance().food
                        buildCommercialSearchParams.localityMap = AppController.getInstance().locationMap
                        buildCommercialSearchParams.searchParams = AppUtilities
                            .nullToEmpty(AppController.getInstance().searchParam)
                        buildCommercialSearchParams.latitude = AppController.getInstance().latitude
                        buildCommercialSearchParams.longitude = AppController.getInstance().longitude
                        buildCommercialSearchParams.placeId = AppUtilities
                            .nullToEmpty(AppController.getInstance().placeId)
                        buildCommercialSearchParams.searchToken = AppController.getInstance().search_token
                        buildCommercialSearchParams.searchLocationNames = AppUtilities
                            .nullToEmpty(AppController.getInstance().searchLocationNames)
                        buildCommercialSearchParams.switchStatus = AppController.getInstance().switchStatus
                        buildCommercialSearchParams.sharedAccomodation_property = AppUtilities
                            .nullToEmpty(AppController.appVersion)
                        buildCommercialSearchParams.tenantType_property = AppController.tenantType_property
                        buildCommercialSearchParams.accomodationType_property = AppController.accomodationType_property
                        buildCommercialSearchParams.sale_price = AppController.sale_price
                        buildCommercialSearchParams.propertyStatus = AppController.propertyAge
                        buildCommercialSearchParams.type_property = AppController.type_property
                        buildCommercialSearchParams.topPropertyID = AppController.topPropertyID
                        buildCommercialSearchParams.propType = AppController.propType
                        buildCommercialSearchParams.gender = AppUtilities
                            .nullToEmpty(AppController.getInstance().gender)
                        buildCommercialSearchParams.pgFor = AppUtilities
                            .nullToEmpty(AppController.getInstance().availableFor)
                        buildCommercialSearchParams.pgRoomType = AppUtilities
                            .nullToEmpty(AppController.getInstance().occupancy)
                        buildCommercialSearchParams.gFloor = AppController.gfloor
                        // security is set only when lastState contains true or false; otherwise
                        // the parameter object's own default stays.
                        if (AppUtilities2.containsIgnoreCase(
                                AppController.lastState,
                                "true"
                            ) || AppUtilities2.containsIgnoreCase(
                                AppController.lastState,
                                "false"
                            )
                        ) {
                            buildCommercialSearchParams.security = AppController.lastState.toBoolean()
                        }
                        buildCommercialSearchParams.floors = AppController.getInstance().floors
                        buildCommercialSearchParams.hideAlreadySeen = AppController.hideAlreadySeen
                        buildCommercialSearchParams.availability = AppController.availability
                        buildCommercialSearchParams.leaseType = AppController.getInstance().leaseType
                        buildCommercialSearchParams.furnishing = AppController.getInstance().furnishing
                        buildCommercialSearchParams.parking = AppController.getInstance().parking

                        resetSearchParams()

                        // This URL is used only for exclusive searches, that is, when the saved
                        // URL carried exclusiveProperty and set isSyncing.
                        var newListingWebUrl = AppUtilities2.getInstance().addQueryParam(
                            "https://www.homes.example/new-projects?",
                            "type",
                            buildCommercialSearchParams.type_property
                        )
                        newListingWebUrl = AppUtilities2.getInstance()
                            .addQueryParam(newListingWebUrl, "price", buildCommercialSearchParams.sale_price)
                        // searchParam is appended as it is, without addQueryParam.
                        newListingWebUrl = newListingWebUrl + "&searchParam=" + AppController.getInstance().searchParam
                        newListingWebUrl = AppUtilities2.getInstance().addQueryParam(
                            newListingWebUrl,
                            "city",
                            AppPreferences.getSelectedCity().getKeyWithNullCheck()
                        )
                        if (!TextUtils.isEmpty(buildCommercialSearchParams.propType)) {
                            newListingWebUrl = AppUtilities2.getInstance()
                                .addQueryParam(newListingWebUrl, "propType", buildCommercialSearchParams.propType)
                        }
                        newListingWebUrl = AppUtilities2.getInstance()
                            .addQueryParam(newListingWebUrl, "hybridActionBar", "false")
                        if (buildCommercialSearchParams.residentPropertyMap.get("ready") == true
                        ) {
                            newListingWebUrl = AppUtilities2.getInstance()
                                .addQueryParam(newListingWebUrl, "propertyStatus", "READY")
                        } else if (buildCommercialSearchParams.residentPropertyMap.get("underCons") == true
                        ) {
                            newListingWebUrl = AppUtilities2.getInstance()
                                .addQueryParam(newListingWebUrl, "propertyStatus", "UNDER_CONSTRUCTION")
                        }
                        newListingWebUrl = AppUtilities2.getInstance()
                            .addQueryParam(newListingWebUrl, "nbFr", "search_builder_list")

                        // Routing: exclusive searches open the web list with every %2C, the
                        // percent-encoded comma, turned back into ','. Commercial (205, 206), plot
                        // (207) and all other types open NewListingActivity, adding the metro
                        // extras and an analytics event when the first locality is a metro one.
                        if (AppController.isSyncing) {
                            newListingWebUrl = newListingWebUrl.replace("%2C", ",")
                            HybridGenericActivity.start(requireActivity(), newListingWebUrl)
                        } else if (AppController.getInstance().switchStatus == 205 || AppController.getInstance().switchStatus == 206) {
                            // search is the first locality captured when the banner was bound, not
                            // when it is clicked.
                            if (search.isMetro == "true") {
                                AppUtilities2.getInstance().trackEvent(
                                    GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,
                                    GoogleAnalyticsEventAction.EA_CONTINUE_METRO_SEARCH +
                                        "_" + getPropertyType()
                                )
                                val intent = NewListingActivity
                                    .newIntent(requireActivity(), buildCommercialSearchParams)
                                intent.putExtra("shouldNavigateToMetroMap", true)
                                intent.putExtra("fromMetroLastSearch", true)
                                intent.putExtra("metro_map_station_data", MetroHelper.serializeMetroStations())
                                startActivity(intent)
                            } else {
                                startActivity(
                                    NewListingActivity
                                        .newIntent(requireActivity(), buildCommercialSearchParams)
                                )
                            }
                        } else if (AppController.getInstance().switchStatus == 207) {
                            if (search.isMetro == "true") {
                                AppUtilities2.getInstance().trackEvent(
                                    GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,
                                    GoogleAnalyticsEventAction.EA_CONTINUE_METRO_SEARCH +
                                        "_" + getPropertyType()
                                )
                                val intent = NewListingActivity
                                    .newIntent(requireActivity(), buildCommercialSearchParams)
                                intent.putExtra("shouldNavigateToMetroMap", true)
                                intent.putExtra("fromMetroLastSearch", true)
                                intent.putExtra("metro_map_station_data", MetroHelper.serializeMetroStations())
                                startActivity(intent)
                            } else {
                                startActivity(
                                    NewListingActivity
                                        .newIntent(requireActivity(), buildCommercialSearchParams)
                                )
                            }
                        } else {
                            if (search.isMetro == "true") {
                                AppUtilities2.getInstance().trackEvent(
                                    GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW,
                                    GoogleAnalyticsEventAction.EA_CONTINUE_METRO_SEARCH +
                                        "_" + getPropertyType()
                                )
                                val intent = NewListingActivity
                                    .newIntent(requireActivity(), buildCommercialSearchParams)
                                intent.putExtra("shouldNavigateToMetroMap", true)
                                intent.putExtra("fromMetroLastSearch", true)
                                intent.putExtra("metro_map_station_data", MetroHelper.serializeMetroStations())
                                startActivity(intent)
                            } else {
                                startActivity(
                                    NewListingActivity
                                        .newIntent(requireActivity(), buildCommercialSearchParams)
                                )
                            }
                        }
                    }
                })
            } else {

                bannerLayout!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    private var radioButton: RadioButton? = null

    // ViewModel
    private lateinit var homeViewModel: HomeViewModel

    /* ===================== Animation ===================== */

    private fun animateHeader() {
        (activity as NBLauncherActivity?)?.bannerImage?.startAnimation(fadeInAnimation)

        // Runs on every resume: it starts the banner image fade-in and then gives the action bar
        // an elevation. Requires an NBLauncherActivity host that has an action bar.
        if (activity != null) {
            (activity as NBLauncherActivity).supportActionBar!!.setElevation(10f)
        }
    }

    /**
     * Runs a bottom tab's own action when no promotion config applies. It logs the tab's GA pair
     * when both parts are set, then, matching the action in any case, opens a hybrid page, a
     * custom tab, a native activity by class name, the profile or the plan selection sheet. An
     * unknown action only logs.
     */
    private fun handleTabAction(tab: HomeBottomTab) {
        val category = tab.GaCategory
        val event = tab.GaEvent
        val action = tab.action
        val actionUrl = tab.actionUrl

        if (!TextUtils.isEmpty(category) && !TextUtils.isEmpty(event)) {
            AppUtilities2.getInstance().trackEvent(category, event)
        }

        when {
            action.equals("hybrid", ignoreCase = true) -> {
                if (!TextUtils.isEmpty(actionUrl)) {
                    // prepareUrl tags the URL with New_HomePage_bar; its other arguments are
                    // empty.
                    HybridGenericActivityV2.startWithTitle(
                        activity!!,
                        AppUtilities.prepareUrl(actionUrl!!, "", "", "", "New_HomePage_bar", ""),
                    )
                }
            }

            action.equals("web", ignoreCase = true) -> {
                if (!TextUtils.isEmpty(actionUrl)) {
                    val formattedUrl = AppUtilities.prepareUrl(actionUrl!!, "", "", "", "New_HomePage_bar", "")
                    // The URL is handed over through AppController.chatUrl; displayChromeCustomTab
                    // itself receives only the activity and 1.
                    AppController
                        .getInstance()
                        .chatUrl = formattedUrl
                    AppUtilities2.getInstance().displayChromeCustomTab(
                        activity,
                        1,
                    )
                }
            }

            action.equals("native", ignoreCase = true) -> {
                val targetActivity = tab.targetActivity
                if (!TextUtils.isEmpty(targetActivity)) {
                    // targetActivity is a fully qualified class name that openNativeActivity loads
                    // by reflection.
                    openNativeActivity(targetActivity)
                }
            }

            action.equals("profile", ignoreCase = true) -> {
                if (activity != null && activity is NBLauncherActivity) {
                    (activity as NBLauncherActivity).openProfile()
                }
            }

            action.equals("native_fragment", ignoreCase = true) -> {
                val sheet = PlanSelectionSheet()
                // Shown on the activity's fragment manager rather than this fragment's child
                // manager.
                sheet.show(activity?.supportFragmentManager!!, "NBPlanBottomSheet")
            }
        }
    }

    /** The commercial tab is the selected one. */
    private fun isCommercialSearch(): Boolean = indicatorCommercial?.visibility == View.VISIBLE

    /**
     * Clears the search params shared through AppController statics, as the filter screen does,
     * once they have been copied into the search being opened.
     */
    private fun resetSearchParams() {
        AppController.accommodationType = ""
        AppController.tenantType = ""
        AppController.apartmentType = ""
        AppController.sharedAccommodation = "0"
        AppController.rentRange = ""
        AppController.salePriceRange = ""
        AppController.propertyStatus = ""
        AppController.furnishing = ""
        AppController.travelTime = ""
    }

    // Maps the current search criteria to its listing category
    private fun getPropertyType(): String {
        // Keyed off searchCriteria, which the radio group sets, not listingType. 203 and any
        // unlisted value give "rent".
        return when (AppController.getInstance().searchCriteria) {
            201 -> "rent"
            202 -> "buy"
            205, 206 -> "commercial"
            else -> "rent"
        }
    }

    private fun observeGridItems() {
        // Tied to the view lifecycle, so delivery stops when the view is destroyed. Null or empty
        // lists are ignored and the previous feed stays; a non-empty list replaces gridItems and
        // asks Epoxy to rebuild, which reruns the withModels block from setupFeedRecycler.
        homeViewModel.homeScreenItemsLiveData.observe(
            viewLifecycleOwner,
            Observer { items: List<HomeScreenGridItemV2>? ->
                if (!items.isNullOrEmpty()) {
                    gridItems = items
                    epoxyRecyclerView?.let {
                        it.requestModelBuild()
                    }
                }
            },
        )
    }

    /**
     * A config that carries data opens that promotion through the activity-scoped view model; a
     * missing config, or one without data, runs the tab's own action.
     */
    private fun handleBottomMenuClick(
        clickConfig: BottomMenuClickConfig?,
        tab: HomeBottomTab,
    ) {
        if (clickConfig?.data != null) {
            parentViewModel.selectPromotion(clickConfig.data)
        } else {
            handleTabAction(tab)
        }
    }

    /**
     * Shows the text when the count is positive, and otherwise clears and hides the view. The view
     * must be non-null.
     */
    private fun updateUnreadBadge(
        tvUnreadCount: TextView?,
        unreadCount: Int,
        unreadCountText: String,
    ) {
        if (unreadCount > 0) {
            tvUnreadCount!!.visibility = View.VISIBLE
            tvUnreadCount.text = unreadCountText
        } else {
            tvUnreadCount!!.text = ""
            tvUnreadCount.visibility = View.GONE
        }
    }

    /**
     * Slides the bottom bar out when scrolling down and back when scrolling up, but only while the
     * sheet is hidden or collapsed, and only once per direction thanks to bottomBarHidden.
     */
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
                        // Moves the bar down by exactly its own height so it leaves the screen,
                        // and hides the nav icon with it.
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
                        // translationY 0 puts the bar back in its resting place.
                        fragment.bottomBarLayout
                            ?.animate()
                            ?.translationY(0f)

                        // The nav icon comes back only when the curved nav is on, as bindViews set
                        // it up.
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
        // coordinatorLayout1 is lateinit; this assignment must come before any use in
        // setupBottomSheet.
        coordinatorLayout1 = rootView.findViewById(R.id.coordinator)
        bottomSheetCard = rootView.findViewById(R.id.bottomSheetCard)
        bottomSheetContainer = rootView.findViewById(R.id.bottomSheetContainer)
        // Without the card there is no behaviour, and every sheet call elsewhere skips on the
        // null.
        if (bottomSheetCard != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetCard!!)
        }
    }

    /* ===================== Click handling ===================== */

    private fun setClickListeners() {
        // Each of these must already be bound by bindMainViews, or the !! throws. Clicks go to
        // onClick, which acts only on the ids it lists.
        bottomBar!!.setOnClickListener(this)
        searchLayout!!.setOnClickListener(this)
        ownerLayout!!.setOnClickListener(this)
        bannerTitleText!!.setOnClickListener(this)
        avatarImage!!.setOnClickListener(this)

        homeTabFrame!!.setOnClickListener(this)
        tvSearchFilter!!.setOnClickListener(this)
        tvMyAccount!!.setOnClickListener(this)
        tvHelp!!.setOnClickListener(this)
        // The home tiles and search bar that onClick answers
        for (id in intArrayOf(R.id.rent_tile, R.id.sell_tile, R.id.commercial_tile, R.id.post_property_layout, R.id.post_property_button,
            R.id.mystickyroom, R.id.refer_earn, R.id.fav_saved_search, R.id.legalDocs, R.id.sale_agreement, R.id.tv_refer_earn,
            R.id.tv_saved_search, R.id.ll_search_bar_2, R.id.turn_on_notification, R.id.legal_related, R.id.rental_agreement_card,
            R.id.rental_agreement_banner, R.id.packersandmovers, R.id.packers_movers_card, R.id.packers_movers_banner,
            R.id.layout_payrent, R.id.startGrantHomeLoan, R.id.nri_tile, R.id.nudge_nri_tile)) divider!!.findViewById<View>(id)?.setOnClickListener(this)

        // A checked change sets propertyType and, unless the launcher has already handled a deep
        // link, searchCriteria, from the radio's label: Rent gives 201, Resale 202 and any other
        // label 203. The sort list is then rebuilt. Exceptions are printed and swallowed.
        propertyTypeGroup!!.setOnCheckedChangeListener { _, checkedId ->
            try {
                // The checked id is looked up under divider, the root view inflated in
                // onCreateView.
                val rb = divider!!.findViewById<View>(checkedId) as RadioButton

                // All three radios are reset to green first, then the checked one is turned white.
                allRadio!!.setTextColor(
                    resources
                        .getColor(R.color.green_home_fragment),
                )
                buyRadioButton!!.setTextColor(
                    resources
                        .getColor(R.color.green_home_fragment),
                )
                callRadio!!.setTextColor(
                    resources
                        .getColor(R.color.green_home_fragment),
                )
                rb.setTextColor(resources.getColor(R.color.white))

                when (rb.text.toString()) {
                    "Rent" -> {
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
                // Price sort labels for 202 and rent labels for every other value; the list ends
                // up with seven entries either way.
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

    private var headerTextView: CustomTextView? = null

    private var homeFlag = false

    private var composeBanner: ComposeView? = null

    /**
     * Second binding pass, after bindViews, over the root held in divider. It looks up the header,
     * search tabs, banners, feed list and radios, sets up the scroll and banner behaviour, and
     * mounts the Compose services banner. It needs divider set and an NBLauncherActivity host,
     * because setUpBannerPager casts the activity.
     */
    private fun bindMainViews() {
        iconView = divider!!.findViewById(R.id.iv_main_home_menu) as ImageView
        iconView!!.setOnClickListener(this)
        homeTitleView = divider!!.findViewById(R.id.tv_app_name) as CustomTextView
        // Title padding in dp depends on the home page switch: 30 on top and 10 at the bottom with
        // it, 20 and 15 without.
        if (AppPreferences.getConfiguration().homePageSwitchIsEnabled) {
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
        // From here on, card adapters receive this fragment as their listener.
        gridListener = this
        val scroll = divider!!.findViewById(R.id.ns_main_scroll) as NestedScrollView
        // Making the scroll view focusable in touch mode, with focus before descendants, lets it
        // take focus ahead of its children.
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
        val act = activity as NBLauncherActivity?
        val bannerImage = act?.bannerImage
        // The banner image starts invisible; the fade-in's end listener shows it again.
        if (bannerImage != null) bannerImage.visibility = View.INVISIBLE

        // Replaces the bottomBarLayout that bindViews set; setupBottomSheet already read the
        // earlier view's height.
        bottomBarLayout = divider!!.findViewById(R.id.act_main_bottom_layout)
        setUpBannerPager()
        clearIcon = divider?.findViewById(R.id.iv_clear_icon)
        bannerLayout = divider!!.findViewById(R.id.banner_layout_home) as LinearLayout
        val controller = AppController.getInstance()
        // Baseline for onResume's wallet switch check.
        wasWalletEnabled = controller.isWalletEnabled
        lastSearchCard = divider!!.findViewById(R.id.cd_lastSearchLayout)
        composeBanner = divider!!.findViewById(R.id.compose_banner)
        lastSearchCard!!.setVisibility(View.VISIBLE)
        // The composable reads servicesWrapperState.value and draws nothing while it is null. Tile
        // clicks go to HomeTileClickHandler.
        composeBanner!!.setContent {
            val wrapper: HomeServicesWrapper? = homeViewModel.servicesWrapperState.value
            if (wrapper != null) {
                HomeServicesComponent(
                    data = wrapper,
                    clicked = HomeTileClickHandler(this)
                )
            }
        }
    }

    /**
     * Gets the HomeViewModel scoped to the activity, so it outlives this fragment's view and is
     * the same instance HomeGridDialogFragment uses, then seeds gridItems with its current items.
     * With no activity the thrown exception is only logged, leaving viewModel, homeViewModel and
     * gridItems unset.
     */
    private fun loadHomeViewModel() {
        try {
            val result = activity?.let {
                ViewModelProviders.of(it).get(HomeViewModel::class.java)
            }
            homeViewModel = result ?: throw Exception("Invalid Activity")
            viewModel = homeViewModel
            gridItems = homeViewModel.homeScreenItems
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Linear blend of two ARGB colours, one channel at a time; each channel moves by (end − start)
     * × fraction, truncated toward zero. Example: fraction 0.5 from 0x00000000 to 0xFF2040C0 gives
     * A 127, R 16, G 32 and B 96, that is 0x7F102060.
     */
    private fun blendColor(fraction: Float, startColor: Int, endColor: Int): Int {
        // shr copies the sign bit in for colours whose alpha is 0x80 or more; the 0xFF mask drops
        // those bits, so each channel stays within 0 to 255.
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

        // Shifting an alpha of 128 or more into the top byte sets the sign bit, which is the usual
        // Int form of such colours.
        return (a shl 24) or (r shl 16) or (g shl 8) or b
    }

    /**
     * Commercial counterpart of the rent and buy setters. preferredTab becomes 205 unless it
     * already holds 206, so a commercial buy preference survives, while lastPreferenceTab is
     * always set to 205.
     */
    private fun selectCommercialTab() {
        bannerTitleText!!.text = getString(R.string.txt_finder_commercial_offline)
        updateTabSelection("COMMERCIAL")
        if (AppController.getInstance().preferredTab != 206) {
            AppController.getInstance().preferredTab = 205
        }
        AppController.getInstance().lastPreferenceTab = 205
        AppController.getInstance().searchedStartRentRange = "1+"
        homeViewModel.trackServiceSectionShown(2)
        homeViewModel.loadHomeScreenItems()
    }

    /**
     * Card adapter callback. A promotion wins; otherwise SHORTLISTS opens the shortlist screen,
     * and anything else opens the URL in the hybrid activity. Nothing happens when the fragment is
     * detached.
     */
    override fun openRedirection(url: String, promotionData: PromotionData?, redirectionActivityType: String?) {
        activity?.let {
            if(promotionData!=null){
                parentViewModel.selectPromotion(promotionData)
            }else if(redirectionActivityType=="SHORTLISTS")
            {
                val intent=PropertyShortListNewActivity.createIntent(it, "shortlist_page", "1", null)
                startActivity(intent)
            }

            else
                HybridGenericActivity.start(it, url)
        }
    }

    /**
     * Opens a HomeGridDialogFragment with the given title. Its items come from
     * viewModel.homeGridItems, which onGridItemClick sets just before this call. The instance is
     * kept so onPause can dismiss it.
     */
    fun showHomeDialog(title: String, activity: FragmentActivity) {
        gridAdapter2 = HomeGridDialogFragment()
        val bundle = Bundle().apply {
            putString("title", title)
        }
        gridAdapter2!!.arguments = bundle
        val fragmentManager = activity.supportFragmentManager
        gridAdapter2!!.show(fragmentManager, "ShowHomeDialog")
    }

    fun setHomeFlag(value: Boolean) {
        homeFlag = value
    }

    /**
     * Ignored when not attached. A card with bottom sheet data opens that promotion; anything
     * else, including a null card, opens the search page.
     */
    override fun openTenantServicing(activityCard: ActivityCard?) {
        if(isAdded) {
           if (activityCard?.bottomSheetData != null)
           {
               parentViewModel.selectPromotion(activityCard.bottomSheetData)
           }
            else
           {
               AppUtilities.openSearchPage(activity!!)
           }
        }
    }

    /**
     * Feed item click. action2 overrides action when it is set. open_jacket with promotion data
     * shows the promotion and stops. Then events are logged and the first matching route runs:
     * CALL or EXPLORE opens the dialer with the support number, a hybrid web URL opens the hybrid
     * screen, another web URL opens with the city filled in, and failing those a native activity
     * or a child grid dialog opens.
     */
    override fun onGridItemClick(view: View, gridItem: HomeGridItem) {
        var action: String? = gridItem.action2
        // fall back to action when action2 is empty
        if (TextUtils.isEmpty(action)) {
            action = gridItem.action
        }

        if ("open_jacket".equals(action, ignoreCase = true) && gridItem.promotionalData != null) {
            parentViewModel.selectPromotion(gridItem.promotionalData)
            return
        }

        // A contains test, so any action containing PROPERTY_MANAGEMENT also posts the owner lead,
        // and the routing below still runs.
        if (action?.contains("PROPERTY_MANAGEMENT") == true) {
            loadConversationList()
        }

        // Event names get the property type suffix: "tile_x" becomes "tile_x_rent" while
        // searchCriteria is 201.
        if (!TextUtils.isEmpty(gridItem.eventName)) {
            if (!TextUtils.isEmpty(gridItem.eventCategory)) {
                AppUtilities2.getInstance()
                    .trackCategoryEvent(gridItem.eventCategory, gridItem.eventName + "_" + getPropertyType())
            } else {
                AppUtilities2.getInstance().trackEvent(gridItem.eventName + "_" + getPropertyType())
            }
        }


        if (!TextUtils.isEmpty(action) && action == "CALL") {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data =
                Uri.parse("tel:" + AppUtilities2.getInstance().customerSupportPhone)
            startActivity(callIntent)
        } else if (!TextUtils.isEmpty(action) && action == "EXPLORE") {
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data =
                Uri.parse("tel:" + AppUtilities2.getInstance().customerSupportPhone)
            startActivity(callIntent)
        } else if (!TextUtils.isEmpty(gridItem.webUrl) && AppUtilities2.getInstance()
                .isWebUrl(gridItem.webUrl) && AppUtilities2.getInstance().isHybridUrl(gridItem.webUrl!!)
        ) {
            AppController.getInstance().hybridUrl = gridItem.webUrl
            AppUtilities2.getInstance().openHybridScreen(getActivity(), 0)
        } else if (!TextUtils.isEmpty(gridItem.webUrl)) {
            var url = gridItem.webUrl
            if (url != null) {
                // Example: "/list/@city/rent" with city Mumbai becomes "/list/mumbai/rent".
                url = url.replace("@city", AppPreferences.getSelectedCity().name.lowercase(Locale.getDefault()))
                val act = activity
                if (act != null) {
                    HybridGenericActivity.start(act, url, "Acme Homes")
                }
            }
        } else if (!TextUtils.isEmpty(gridItem.webUrl) && AppUtilities2.getInstance()
                .isHybridUrl(gridItem.webUrl)
        ) {
            AppController.getInstance().hybridUrl = gridItem.webUrl
            AppUtilities2.getInstance().openHybridScreen(getActivity(), 0)
        } else if (!TextUtils.isEmpty(gridItem.activityToLaunch)) {
            openNativeActivity(gridItem.activityToLaunch)
        } else if (gridItem.dialogueToShow) {

            // A dialog item needs screen_details with child items. The list goes onto the shared
            // view model, where the dialog reads it in onViewCreated.
            var list: List<HomeGridItem>? = null
            if (gridItem.screen_details != null) list = gridItem.screen_details!!.childGridItem
            viewModel.homeGridItems = list!!
            val act = activity
            if (act != null) {
                showHomeDialog(gridItem.title, act)
            }
        }
    }

    /**
     * Resets the nav button to its collapsed look and hides the sheet. Does nothing when the
     * curved nav is off or the sheet is already hidden.
     */
    fun updateBottomNav() {
        if (!isBottomNavEnabled) {
            return
        }
        if (bottomSheetBehavior != null && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_HIDDEN) {
            // nothing to update while the sheet is already hidden
            return
        }
        try {
            bottomNavIcon?.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(
                AppPreferences.getConfiguration().bottomNavTintColor)))
        } catch (ex: Exception) {
            bottomNavIcon?.setBackgroundTintList(ColorStateList.valueOf(Color.rgb(253, 55, 83)))
        }
        val bottomNavIcn = AppPreferences.getConfiguration().bottomNavCollapsedIcon

        if (bottomNavIcn.startsWith("http")) {
            GlideToVectorYou.init().with(activity)
                .load(Uri.parse(bottomNavIcn), bottomNavIcon)
        } else {
            val resId = AppUtilities.getRuntimeTileResId(bottomNavIcn)
            bottomNavIcon?.setImageDrawable(activity?.getDrawable(resId))
        }
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Hides rather than collapses the sheet; called before any bottom tab action.
     */
    fun collapseBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Opens the property detail screen with the id and the base type as extras.
     */
    override fun openSkynetProperty(propertyId: String, propertyType: String) {
        val goIntent = Intent(getActivity(), PropertyInDetailActivity::class.java)
        goIntent.putExtra("propertyId", propertyId)
        goIntent.putExtra("baseType", propertyType)
        startActivity(goIntent)
    }

    private var bannerTitleView: CustomTextView? = null

    /**
     * Event callback, also called once from onCreateView. While attached, it sets the home title
     * from AppController when that title is non-empty, and otherwise from the default string,
     * parsed as HTML, and then refreshes the bottom bar.
     */
    override fun onEvent() {
        if (isAdded() && getActivity() != null) {
            if (homeTitleView != null) {
                homeTitleView!!.setText(Html.fromHtml("" + (if (AppController.getInstance().homeTitle?.length!! > 0) AppController.getInstance().homeTitle else activity?.resources?.getString(R.string.home_title))))
            }
            updateBottomBarVisibility()
        }
    }

    /**
     * Builds the home feed as a single 1024-column Epoxy grid. Each section type in
     * gridItems maps to one or more models, and this fragment is the click handler for
     * all of them.
     */
    fun setupFeedRecycler() {
        // Item animations are turned off, so rebuilding the models swaps views without animating
        // them.
        epoxyFeedRecycler?.itemAnimator = null
        try {
            // Clears the default snap helper factory for every Carousel in the process, not only
            // the ones built here.
            Carousel.setDefaultGlobalSnapHelperFactory(null)
            // withModels stores this builder and runs it; requestModelBuild from observeGridItems
            // runs it again with the current gridItems.
            epoxyFeedRecycler?.withModels {
                // 1024 columns: full-width rows span 1024, half-width cells 512
                val layoutManager = GridLayoutManager(context, 1024)
                // A fresh GridLayoutManager is set on every build.
                if (epoxyRecyclerView != null) {
                    epoxyRecyclerView!!.setLayoutManager(layoutManager)

                    // A section whose type matches none of the branches below yields at most a
                    // title row.
                    for ((index1, value1) in gridItems.withIndex()) {
                        // A heading becomes a title row only when headingType is large, in any
                        // case, and the section is not a THIN_BANNER, which shows its heading as a
                        // footer instead.
                        if (!TextUtils.equals(
                                value1.type,
                                "THIN_BANNER"
                            ) && !TextUtils.isEmpty(value1.heading)
                        ) {
                            TitleBindingModel().setIds(index1)
                                .setModel(value1)
                                .setSpanSizeOverrideCallback { _, _, _ -> 1024 }
                                .setOnItemClick(this@HomeFragment)
                                .addIf(
                                    value1.headingType
                                        .equals("large", ignoreCase = true),
                                    this@withModels
                                )
                        }

                        // GRID cells take their span from each item, so a span of 512 places two
                        // per row. Every cell paints the section's background colour when it is
                        // bound.
                        if (value1.type == "GRID") {
                            for ((index2, value2) in value1.item.withIndex()) {
                                GridItemModel()
                                    .setModel(value2)
                                    .ids(index2)
                                    .setOnItemClick(this@HomeFragment)
                                    .setBoundListener { _, b, i ->
                                        run {
                                            b.dataBinding.root.setBackgroundColor(
                                                Color.parseColor(
                                                    value1.backgroundColor
                                                )
                                            )
                                        }
                                    }
                                    .spanSizeOverride { _, _, _ -> value2.spanCount }
                                    .addTo(this@withModels)
                            }
                        } else if (value1.type == "VARIABLE_GRID") {
                            for ((index2, value2) in value1.item.withIndex()) {
                                // The span depends on the first item only: when its child list is
                                // empty, every card in the section spans the full 1024, otherwise
                                // 512. A null screen_details gives a null size, which is not 0, so
                                // 512.
                                val spanCount =
                                    if (value1.item[0].screen_details?.childGridItem?.size == 0) 1024 else 512
                                // Cards whose type contains STATIC_GRID and that have children use
                                // the banner tag model at half width; other card types containing
                                // GRID become a nested grid card at the computed span.
                                if (value2.screen_details?.childGridItem?.size!! > 0 && value2.cardType!!
                                        .contains(
                                            "STATIC_GRID"
                                        )
                                ) {
                                    StaticGridWithBannerTagBindingModel()
                                        .setIds(index2)
                                        .setScreenDetails(value2.screen_details)
                                        .setMainModel(value2)
                                        .setOnItemClick(this@HomeFragment)
                                        .setSpanSizeOverride { _, _, _ -> 512 }
                                    .addTo(this@withModels)
                                } else if (value2.cardType!!
                                        .contains(
                                            "GRID"
                                        )
                                ) {
                                    val gridItemCount = spanCount
                                    value2.screen_details?.childGridItem?.let { childGridItem ->
                                        HomeGridCardModel()
                                            .withIds(index2)
                                            .withGridItemClickListener(this@HomeFragment)
                                            .withDefaultSpanCount(gridItemCount)
                                            .withGridListData(childGridItem)
                                            .withSpanSizeOverride(
                                                EpoxyModel.SpanSizeOverrideCallback { _, _, _ ->
                                                    gridItemCount
                                                })
                                            .addTo(this@withModels)
                                    }
                                }
                            }
                        } else if (value1.type == "LARGE_GRID_BANNER") {
                            // RIGHT_IMAGE cards use one layout and all others the second; both
                            // take their span from the item.
                            for ((ix, item) in value1.item.withIndex()) {
                                if (item.cardType!!.contains("RIGHT_IMAGE")) {
                                    LargeBannerGridItemBindingModel()
                                        .setModel(item)
                                        .setIds(ix)
                                        .setMainModel(value1)
                                        .setItemPosition(ix)
                                        .setOnItemClick(this@HomeFragment)
                                        .spanSizeOverride { _, _, _ ->
                                            item.spanCount
                                        }
                                        .addTo(this@withModels)
                                } else {
                                    LargeBannerGridItem2Model()
                                        .setModel(item)
                                        .ids(ix)
                                        .setMainModel(value1)
                                        .setItemPosition(ix)
                                        .setOnItemClick(this@HomeFragment)
                                        .spanSizeOverride { _, _, _ ->
                                            item.spanCount
                                        }
                                        .addTo(this@withModels)
                                }
                            }
                        } else if (value1.type == "TOP_DIVIDER") {
                            // Full-width divider row that carries no data.
                            TopDividerBindingModel()
                                .setIds(index1)
                                .setSpanSizeOverrideCallback { _, _, _ -> 1024 }
                                .addTo(this@withModels)
                        }else if (value1.type == "GRID_SMALL_ICON") {
                            for ((index2, value2) in value1.item.withIndex()) {
                                GridSmallIconModel()
                                    .setModel(value2)
                                    .ids(index2)
                                    .setOnItemClick(this@HomeFragment)
                                    .setBoundListener { _, b, i ->
                                        run {
                                            b.dataBinding.root.setBackgroundColor(
                                                Color.parseColor(
                                                    value1.backgroundColor
                                                )
                                            )
                                        }
                                    }
                                    .spanSizeOverride { _, _, _ -> value2.spanCount }
                                    .addTo(this@withModels)
                            }
                        } else if (value1.type == "GRID_LARGE_ICON") {
                            // Example: five items give two rows of two at their own spans, and the
                            // fifth item alone at 1024.
                            for ((index2, value2) in value1.item.withIndex()) {
                                // An odd last item takes the full row
                                if (value1.item.size % 2 == 1) {
                                    // This writes into the section's item data itself, so the
                                    // change stays in place for later builds.
                                    value1.item[value1.item.size - 1].spanCount = 1024
                                }
                                // Even positions get 10 dp of left and 2 dp of right padding and
                                // odd ones the reverse, leaving a small gap between the two cells
                                // of a pair; all get 14 dp at the bottom.
                                LargeGridItemBindingModel()
                                    .setModel(value2)
                                    .setIds(index2)
                                    .setOnItemClick(this@HomeFragment)
                                    .setSpanSizeOverride { _, _, _ -> value2.spanCount }
                                    .setOnModelBoundListener { _, view, _ ->
                                        run {
                                            view.dataBinding.root.setBackgroundColor(
                                                Color.parseColor(
                                                    value1.backgroundColor
                                                )
                                            )
                                            if ((index2 % 2) == 0) {
                                                view.dataBinding.root
                                                    .setPadding(
                                                        AppUtilities2.getInstance().dpToPx(10),
                                                        0,
                                                        AppUtilities2.getInstance().dpToPx(2),
                                                        AppUtilities2.getInstance().dpToPx(14)
                                                    )

                                            } else if ((index2 % 2) == 1) {
                                                view.dataBinding.root
                                                    .setPadding(
                                                        AppUtilities2.getInstance().dpToPx(2),
                                                        0,
                                                        AppUtilities2.getInstance().dpToPx(10),
                                                        AppUtilities2.getInstance().dpToPx(14)
                                                    )
                                            }
                                        }
                                    }
                                    .addTo(this@withModels)
                            }
                        } else if (value1.type == "THIN_BANNER") {
                            // A THIN_BANNER is shown only when it has a heading.
                            if (!TextUtils.isEmpty(value1.heading)) {
                                FooterModel().ids(index1)
                                    .setModel(value1)
                                    .spanSizeOverride { _, _, _ -> 1024 }
                                    .addTo(this@withModels)
                            }
                        }
                        else if(value1.type=="CAROUSEL_DISCOVER"){
                            // For Discover
                            CarouselModel_()
                                .id("Carousel")
                                .models(
                                    value1.item.mapIndexed { index, homeGridItem ->
                                        CarouselDiscoverBindingModel().setModel(homeGridItem)
                                            .id(index).setOnItemClick(this@HomeFragment)
                                    }
                                )
                                .numViewsToShowOnScreen(2.2f)
                                .onBind { _, view, _ ->
                                    view.setOnScrollChangeListener(object :
                                        View.OnScrollChangeListener {
                                        // A horizontal move of more than 20 px between two
                                        // callbacks sets bannerShown. Example: scrollX 130 after
                                        // 100 counts, 115 after 100 does not.
                                        override fun onScrollChange(
                                            v: View?,
                                            scrollX: Int,
                                            scrollY: Int,
                                            oldScrollX: Int,
                                            oldScrollY: Int
                                        ) {
                                            if (scrollX - oldScrollX > 20 ||
                                                oldScrollX - scrollX > 20
                                            ) {
                                                if (!bannerShown) {
                                                    bannerShown = true
                                                }
                                            }
                                        }
                                    })
                                }
                                .addTo(this@withModels)

                        }
                        else if(value1.type=="CAROUSEL_ASSISTED_PLAN"){
                            // Items whose effective action is EXPLORE_MORE_ASSISTED_PLAN become an
                            // explore-more card; the rest become plan cards.
                            CarouselModel_()
                                .id("Carousel")
                                .models(
                                    value1.item.mapIndexed { index, homeGridItem ->

                                        var action2 = homeGridItem.action2
                                        if(TextUtils.isEmpty(action2)){
                                            action2 = homeGridItem.action
                                        }

                                        if(action2 == "EXPLORE_MORE_ASSISTED_PLAN")
                                            CarouselExploreMoreModel().setModel(homeGridItem).setIds(index).setModelMain(value1).setOnItemClick(this@HomeFragment)
                                         else
                                            CarouselAssistedPlanBindingModel().setModel(homeGridItem)
                                                .id(index).setModelMain(value1).setBoundListener { model, view, i ->

                                                    var layoutParam: ViewGroup.MarginLayoutParams =
                                                        view.dataBinding.root.layoutParams as RecyclerView.LayoutParams

                                                    // The first card gets a 5 dp left margin and the
                                                    // rest 4 dp; all get 2 dp on the right and 10 dp at
                                                    // the bottom.
                                                    if(i == 0){
                                                        layoutParam.setMargins(AppUtilities2.getInstance().dpToPx(5),0,AppUtilities2.getInstance().dpToPx(2),AppUtilities2.getInstance().dpToPx(10))
                                                    }
                                                    else{
                                                        layoutParam.setMargins(AppUtilities2.getInstance().dpToPx(4),0,AppUtilities2.getInstance().dpToPx(2),AppUtilities2.getInstance().dpToPx(10))
                                                    }

                                                    view.dataBinding.root.layoutParams = layoutParam
                                                }.setOnItemClick(this@HomeFragment)
                                    }
                                )
                                .numViewsToShowOnScreen(0.0f).onBind { _, view, _ ->
                                    run {


                                        // The carousel's background takes the section colour on
                                        // every bind.
                                        view.setBackgroundColor(Color.parseColor(value1.backgroundColor))

                                        view.setOnScrollChangeListener(object :
                                            View.OnScrollChangeListener {
                                            override fun onScrollChange(
                                                v: View?,
                                                scrollX: Int,
                                                scrollY: Int,
                                                oldScrollX: Int,
                                                oldScrollY: Int
                                            ) {
                                                if (scrollX - oldScrollX > 20 ||
                                                    oldScrollX - scrollX > 20
                                                ) {
                                                    if (!bannerShown) {
                                                        bannerShown = true
                                                    }
                                                }
                                            }
                                        })

                                    }
                                }.addTo(this@withModels)

                        }

                        else if(value1.type=="CAROUSEL_STICKY_START"){
                            // Items whose carousel_type is Transparent use
                            // CarouselTransparentModel, which gets no item data and no click
                            // listener; the rest are sticky-start cards.
                            CarouselModel_()
                                .id("Carousel")
                                .models(
                                    value1.item.mapIndexed { index, homeGridItem ->
                                        if (homeGridItem.carousel_type == "Transparent")
                                            CarouselTransparentModel().setIds(index).setModelMain(value1)
                                        else
                                            CarouselStickyStartModel().setModel(homeGridItem)
                                                .setIds(index).setModelMain(value1).setOnItemClick(this@HomeFragment)

                                    }
                                )
                                .numViewsToShowOnScreen(0.0f).onBind { _, view, _ ->
                                    run {

                                        view.background =
                                            context?.let {
                                                ContextCompat.getDrawable(
                                                    it,
                                                    R.drawable.white_round_corner_drawable
                                                )
                                            }

                                        // Rounded background while the first card is on screen, blurred once it scrolls away
                                        view.setOnScrollChangeListener { _, scrollX, _, oldScrollX, _ ->
                                            val manager =
                                                view.layoutManager
                                            // findViewByPosition returns null once position 0 has
                                            // scrolled off and been recycled, so the blurred
                                            // background shows from then on.
                                            val firstChild = manager?.findViewByPosition(0)

                                            if (manager != null && firstChild != null && firstChild.visibility == View.VISIBLE) {

                                                view.background = if (context != null)
                                                    ContextCompat.getDrawable(
                                                        context!!,
                                                        R.drawable.white_round_corner_drawable
                                                    ) else null

                                                Log.d(TAG, "setView: true")


                                            } else {
                                                view.background = if (context != null)
                                                    ContextCompat.getDrawable(
                                                        context!!,
                                                        R.drawable.blur_shape
                                                    ) else null


                                            }

                                            if (scrollX - oldScrollX > 20 ||
                                                oldScrollX - scrollX > 20
                                            ) {
                                                if (!bannerShown) {
                                                    bannerShown = true
                                                }
                                            }
                                        }
                                    }
                                }.addTo(this@withModels)
                        }
                        else if(value1.type=="IMAGE"){
                            // Full-width image row built from the first item and painted with the
                            // section colour.
                            BlankImageBindingModel().setIds(index1)
                                .setModel(value1.item[0])
                                .setOnItemClick(this@HomeFragment)
                                .setSpanSizeOverrideCallback { _, _, _ -> 1024 }.setOnModelBoundListener { _, boundItem, _ ->
                                    boundItem.dataBinding.root.setBackgroundColor(
                                        Color.parseColor(
                                            value1.backgroundColor
                                        )
                                    )
                                }
                                .addTo(this@withModels)
                        }

                        else if(value1.type=="TRI_GRID"){

                            // TRI_GRID passes the whole section to its model, not a single item.
                            TriGridBindingModel().setIds(index1)
                                .setModel(value1)
                                .setOnItemClick(this@HomeFragment)
                                .setSpanSizeOverrideCallback { _, _, _ ->
                                    1024
                                }.addTo(this@withModels)


                        }

                        else if(value1.type=="LOTTIE_VIEW"){

                            // Lottie row from the first item, full width, painted with the section
                            // colour.
                            LottieViewBindingModel().setIds(index1)
                                .setModel(value1.item[0])
                                .setOnItemClick(this@HomeFragment)
                                .setSpanSizeOverride { _, _, _ ->
                                    1024
                                }.setOnModelBoundListener { _, boundItem, _ ->
                                    boundItem.dataBinding.root.setBackgroundColor(
                                        Color.parseColor(
                                            value1.backgroundColor
                                        )
                                    )
                                }.addTo(this@withModels)


                        }

                        else if(value1.type=="CALL_BANNER"){

                            // Call banner from the first item, full width, painted with the
                            // section colour.
                            CallBannerBindingModel().id(index1)
                                .setModel(value1.item[0])
                                .setOnItemClick(this@HomeFragment)
                                .spanSizeOverride { _, _, _ -> 1024 }
                                .setBoundListener { _, boundItem, _ -> boundItem.dataBinding.root.setBackgroundColor(Color.parseColor(value1.backgroundColor)) }
                                .addTo(this@withModels)
                        }

                        else if(value1.type == "BIG_BANNER"){

                            // Both big banner types pass the section's bigBannerData along with
                            // the first item.
                            BigBannerBindingModel().setIds(index1)
                                .setModel(value1.item[0])
                                .setModelBannerData(value1.bigBannerData)
                                .setOnItemClick(this@HomeFragment)
                                .setSpanSizeOverrideCallback { _, _, _ -> 1024 }
                                .setOnModelBoundListener { _, boundItem, _ ->
                                    run {
                                        boundItem.dataBinding.root.setBackgroundColor(
                                            Color.parseColor(
                                                value1.backgroundColor
                                            )
                                        )
                                    }
                                }.addTo(this@withModels)



                        }

                        else if(value1.type == "LOTTIE_BIG_BANNER"){

                            LottieBannerBindingModel().setIds(index1)
                                .setModel(value1.item[0])
                                .setModelBannerData(value1.bigBannerData)
                                .setOnItemClick(this@HomeFragment)
                                .setSpanSizeOverride { _, _, _ -> 1024 }
                                .setOnModelBoundListener { _, boundItem, _ ->
                                    run {
                                        boundItem.dataBinding.root.setBackgroundColor(
                                            Color.parseColor(
                                                value1.backgroundColor
                                            )
                                        )
                                    }
                                }.addTo(this@withModels)



                        }
                    }
                }
            }

        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    private var recyclerView: RecyclerView? = null

    /**
     * Request code for the overlay permission screen; when it returns with permission granted, the
     * chat head is started.
     */
    private val overlayPermissionRequestCode: Int = 2084

    fun getFirstRadioButton(): RadioButton? {
        return allRadio
    }

    fun getSecondRadioButton(): RadioButton? {
        return buyRadioButton
    }

    fun getThirdRadioButton(): RadioButton? {
        return callRadio
    }

    /**
     * Returns the root view inflated in onCreateView.
     */
    fun getDividerView(): View? {
        return divider
    }

    /**
     * A promotion wins; otherwise the ORM property page opens for the card's property. Selected
     * properties are cleared on every call, even when the fragment is detached.
     */
    override fun openOwnerServicing(activityCard: ActivityCard) {
        try {
            if (isAdded) {
                if (activityCard.bottomSheetData != null) {
                    parentViewModel.selectPromotion(activityCard.bottomSheetData)
                } else {
                    AppUtilities.openOrmPropertyPage(activity!!, activityCard.propertyId)
                }
            }
            OwnerRelationshipManagerActivity.clearSelectedProperties()
        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Acts only when attached and the card has a redirection link; a promotion then takes the
     * place of the link.
     */
    override fun openCompliance(activityCard: ActivityCard?) {
        if (isAdded && activityCard != null) {
            if (!activityCard.redirectionLink.isNullOrEmpty()) {
                if (activityCard.bottomSheetData != null) {
                    parentViewModel.selectPromotion(activityCard.bottomSheetData)
                } else {
                    HybridGenericActivity.start(activity!!, activityCard.redirectionLink)
                }
            }
        }
    }

    /**
     * Needs a non-empty chat link. Failures are logged and a short toast is shown.
     */
    override fun chatOwnerServicing(activityCard: ActivityCard) {
        try {
            if (isAdded && activityCard.chatRedirectionLink.length > 0) {
                if (activityCard.bottomSheetData != null) {
                    parentViewModel.selectPromotion(activityCard.bottomSheetData)
                } else {
                    HybridGenericActivity.start(activity!!, activityCard.chatRedirectionLink)
                }
            }
        } catch (e: Exception) {
            CrashLogger.logException(e)
            Toast.makeText(activity, "Error Occurred ", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same rule as openCompliance: attached, with a link, and a promotion first.
     */
    override fun openRentPayment(activityCard: ActivityCard?) {
        if (isAdded && activityCard != null) {
            if (!activityCard.redirectionLink.isNullOrEmpty()) {
                if (activityCard.bottomSheetData != null) {
                    parentViewModel.selectPromotion(activityCard.bottomSheetData)
                } else {
                    HybridGenericActivity.start(activity!!, activityCard.redirectionLink)
                }
            }
        }
    }

    /**
     * Same rule, using the chat link instead of the redirection link.
     */
    override fun chatTenantServicing(activityCard: ActivityCard?) {
        if (isAdded && activityCard != null) {
            if (!activityCard.chatRedirectionLink.isNullOrEmpty()) {
                if (activityCard.bottomSheetData != null) {
                    parentViewModel.selectPromotion(activityCard.bottomSheetData)
                } else {
                    HybridGenericActivity.start(activity!!, activityCard.chatRedirectionLink)
                }
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and needs no call permission.
     */
    override fun callPhone(phoneNumber: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phoneNumber")
        startActivity(intent)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
    }

    /**
     * Fetches the user's activity cards with a GET to the cards URL plus the user id, only when
     * cards are enabled in AppController. A parsed response renders the strip; errors are only
     * logged, and the strip stays as it was.
     */
    fun loadActivityCards() {
        if (!AppController.getInstance().activityCardsEnabled) {
            return
        }
        object : ApiRequestHandler() {
            override fun onJsonResponse(response: JSONObject) {
            }

            override fun onStringResponse(response: String) {
                try {
                    // A response that cannot be parsed is treated as no cards
                    val activityCardsResponse = runCatching {
                        // The anonymous TypeToken subclass keeps the full generic type available
                        // to Gson.
                        Gson().fromJson<ActivityCardsResponse>(response, object : TypeToken<ActivityCardsResponse>() {}.type)
                    }.getOrNull()
                    if (activityCardsResponse != null) {
                        renderActivityCards(activityCardsResponse)
                    }
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                }
            }

            override fun getUrl(): String {
                // The user id is appended straight onto the base URL string.
                return ApiUrls.activityCardsUrl + AppPreferences.getUserId()
            }

            override fun onError(error: VolleyError) {
                CrashLogger.logException(error)
            }
        }.postFormForString(Request.Method.GET)
    }

    /**
     * While the signed-in user has stories not yet seen (the backend keeps who saw which), the
     * story player opens over home, at the story after the last one seen.
     */
    private fun loadStories() {
        // Skipped unless story view is enabled and a user is signed in.
        if (!AppPreferences.getConfiguration().enableStoryView || !AppPreferences.isLoggedIn()) {
            return
        }
        object : ApiRequestHandler() {
            override fun onJsonResponse(response: JSONObject) {
            }

            override fun onStringResponse(response: String) {
                // A null or unparseable response, an empty list, all stories visited, or a
                // detached fragment all stop here without opening anything.
                val storiesResponse = runCatching { Gson().fromJson(response, StoriesResponse::class.java) }.getOrNull()
                if (storiesResponse?.data.isNullOrEmpty() || storiesResponse!!.areAllStoriesVisited() || !isAdded) {
                    return
                }
                // Each story is copied into a parcelable StoryModel; only media1 and text1 to
                // text3 are carried over, and one argument slot is passed as null.
                val stories = ArrayList(storiesResponse.data.map {
                    StoryModel(it.storyId, it.storyName, it.mediaType, it.mediaUrls?.media1, it.texts?.text1, it.texts?.text2,
                        it.texts?.text3, it.ctaText, it.gradientStartColor, it.gradientEndColor, it.gradientDirection,
                        it.ctaBgColor, it.ctaFontColor, it.textFontColor, null, it.textureUrl, it.template, it.deeplink,
                        it.duration, it.isSeen)
                })
                // The list and lastVisited travel as extras under the keys storyImages and
                // lastVisited.
                startActivity(Intent(activity, StoryPlayer::class.java).putParcelableArrayListExtra("storyImages", stories)
                    .putExtra("lastVisited", storiesResponse.lastVisited))
            }

            override fun getUrl(): String {
                return ApiUrls.storiesGetAllUrl + AppPreferences.getUserId()
            }

            override fun onError(error: VolleyError) {
                CrashLogger.logException(error)
            }
        }.postFormForString(Request.Method.GET)
    }

    /**
     * Adds up the per-conversation unread counts in AppController, skipping nulls, and shows the
     * total on the title line, capped at "99+" in the text. Example: counts 40, 70 and null give
     * 110, shown as 99+. A null or empty map, or a total of zero, hides the line.
     */
    override fun refreshCards() {

        try {
            val unreadMessages: HashMap<String, Int>? = AppController.getInstance().getUnreadMessageCounts()
            if (unreadMessages != null && unreadMessages.size > 0) {
                var totalUnreadCount: Int = 0
                for (count in unreadMessages.values) {
                    if (count != null) {
                        totalUnreadCount += count
                    }
                }
                if (totalUnreadCount > 0) {
                    val totalUnreadCountNew = totalUnreadCount.toString()
                    setUnreadMessagesText(if (totalUnreadCount > 99) "99+" else totalUnreadCountNew)
                    titleView!!.visibility = View.VISIBLE
                } else {
                    titleView!!.visibility = View.GONE
                }
            } else {
                titleView!!.visibility = View.GONE
            }

        } catch (e: Exception) {
            CrashLogger.logException(e)
        }
    }

    /**
     * Hides the banner, sets bottomSheetExpanded so showLastSearch rebuilds the saved search from
     * the stored item, then runs it. With no stored search the banner stays hidden.
     */
    fun openLastSearch(): Unit {
        val recentSearchItem: RecentSearchItem? = getLastRecentSearch()
        bannerLayout!!.visibility = View.GONE
        clearIcon?.visibility = View.GONE
        bottomSheetExpanded = true
        if (recentSearchItem != null) {
            showLastSearch(recentSearchItem)
        }
    }

    // Blends the background from transparent to the header colour as the fraction goes from 0 to 1
    fun updateCoordinatorBackground(fraction: Float) {
        // Skipped when detached, because reading resources needs an attached context.
        if (isAdded) {
            val startColor = resources.getColor(android.R.color.transparent)
            val endColor = resources.getColor(2131100059)
            coordinatorLayout1.setBackgroundColor(blendColor(fraction, startColor, endColor))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Sends the home page-open content event once the host activity has been created.
        AppUtilities2.getInstance().sendFirebaseContentEvent("PageOpen_Home")
    }

    @JvmName("getMultiSearchData")
    fun getMultiSearch(): UserMultiSearchFireBase? {
        return userMultiSearch
    }

    @get:JvmName("getEpoxyRecyclerView")
    val epoxyRecyclerView: EpoxyRecyclerView?
        get() = epoxyFeedRecycler

    /**
     * Posts the owner lead only when a mobile number is stored; the response is not used.
     */
    fun loadConversationList() {
        if (AppPreferences.getUserMobile() != null && !AppPreferences.getUserMobile().equals("")) {
                OwnerPropertyRequest().postFormForString(Request.Method.POST)
        }
    }

    /**
     * Handles three results. Request 5 with result 12 removes this fragment and opens the
     * launcher's default tab. The chat head request starts the ORM or RM chat head service, asking
     * for overlay permission first if it is missing. The overlay permission request starts the
     * same service only when the permission is now granted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 5) {
            if (resultCode == 12) {
                activity?.supportFragmentManager?.beginTransaction()?.remove(this)?.commit()
                (activity as NBLauncherActivity).openDefaultTab()
            }
        } else if (requestCode == chatHeadRequestCode) {
            // Without overlay permission, ask for it before starting the chat head
            if (!Settings.canDrawOverlays(context)) {
                // The result comes back under overlayPermissionRequestCode, which the last branch
                // handles.
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + activity?.packageName)
                    ), overlayPermissionRequestCode
                )
            } else if (isOrmMode) {
                // ORM mode passes the whole conversation list; RM mode passes the single
                // conversation field, which may be null.
                activity?.startService(
                    Intent(activity, ORMChatHeadService::class.java)
                        .putExtra("conversation_list", AppController.getInstance().getConversationList())
                )
            } else {
                activity?.startService(
                    Intent(activity, RMChatHeadService::class.java)
                        .putExtra("conversation", conversation)
                )
            }

        } else if (requestCode == overlayPermissionRequestCode && Settings.canDrawOverlays(context)) {
            if (isOrmMode) {
                activity?.startService(
                    Intent(activity, ORMChatHeadService::class.java)
                        .putExtra("conversation_list", AppController.getInstance().getConversationList())
                )
            } else {
                activity?.startService(
                    Intent(activity, RMChatHeadService::class.java)
                        .putExtra("conversation", conversation)
                )
            }
        }

    }

    /**
     * Dispatches taps by view id. The first when handles the rent, sell and commercial tiles and
     * returns. The second opens profiles, posting, services, web tools, search and settings,
     * building zone strings from AppController.propertyType. Any exception is logged.
     */
    override fun onClick(v: View) {
        try {
            val viewId = v.id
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
                    selectCommercialTab()
                    return
                }
            }
            when (viewId) {
                // the avatar and "My account" are the profile entry, as the bottom bar's profile tab
                R.id.imgAvatar, R.id.tvMyAccount -> (activity as NBLauncherActivity).openProfile()
                R.id.post_property_layout, R.id.post_property_button -> {
                        // A configured promotion takes the place of the post-property flow
                        try {
                            val bottomSleeveConfig: HomeBottomSleeveConfig? = AppUtilities.getHomeBottomSleeveConfig()
                            if (bottomSleeveConfig?.pypClickConfig != null &&
                                bottomSleeveConfig.pypClickConfig?.enabled == 1) {
                                if (bottomSleeveConfig.pypClickConfig?.data != null) {
                                    parentViewModel.selectPromotion(bottomSleeveConfig.pypClickConfig?.data)
                                    return
                                }
                            }
                        }catch (e: Exception){
                            CrashLogger.logException(e)
                        }

                        // The post-property flow runs only when no enabled promotion with data is
                        // configured.
                        try {
                            val output = HashMap<String?, Any?>()
                            AppUtilities2.getInstance()
                                .trackEventWithParams(
                                    GoogleAnalyticsEventCategory.EC_POST_PROPERTY,
                                    "home_page_" + getPropertyType(),
                                    output
                                )
                            AppUtilities2.openPostYourProperty(activity!!)
                        } catch (e: Exception) {
                            CrashLogger.logException(e)
                        }
                }

                R.id.mystickyroom -> {
                    // Zone by propertyType: 201 gives HOME-TILE-RENT, 202 HOME-TILE-BUY, and
                    // anything else HOME-TILE-COMM-RENT.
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

                    if (activity as NBLauncherActivity? != null) {
                        if ((activity as NBLauncherActivity).bannerImage != null) {
                            (activity as NBLauncherActivity).bannerImage.visibility = View.VISIBLE
                        }
                    }

                    trackSearch()
                    // Clears the exclusive flag that the last-search replay sets from
                    // exclusiveProperty.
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

                // Opens this app's notification settings page; NEW_TASK starts it as a task of its
                // own.
                R.id.turn_on_notification -> startActivity(
                        Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity?.packageName)
                )

                R.id.legal_related, R.id.rental_agreement_card, R.id.rental_agreement_banner -> {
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
                    // Example: legal_related with propertyType 202 gives HOME-TILE-BUY; a card tap
                    // with 205 gives HOME-CARD-COMM-RENT.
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

                    // Zone by type: 201 rent, 202 buy, 205 commercial rent, and an empty zone for
                    // anything else. The banner id leaves the tile word empty, so with 201 it
                    // gives HOME--RENT.
                    var packerzone = ""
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

                    // Example: with propertyType 201 the zone becomes HOME-TILE-RENT-APP.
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

    /**
     * Builds the screen in a fixed order: inflate into divider, the first binding pass, the fade
     * animations, the second binding pass, click listeners, an initial onEvent, the default Rent
     * radio and the last-search banner, then the activity view model, the feed, its observer and
     * the network loads. loadHomeViewModel must come before setupFeedRecycler and
     * observeGridItems, which use what it sets.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        System.currentTimeMillis()
        // ADJUST_PAN pans the window instead of resizing it when the keyboard opens.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        divider = inflater.inflate(R.layout.fragment_home, container, false)
        bindViews(divider!!)
        slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.home_up)
        // 200 ms fade in; its end makes the launcher's banner image visible, while the fade-out's
        // end makes it invisible.
        fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
            duration = 200
        }
        fadeInAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

                if (activity as NBLauncherActivity? != null) {
                        if ( (activity as NBLauncherActivity).bannerImage != null) {
                            (activity as NBLauncherActivity).bannerImage.visibility = View.VISIBLE
                        }
                    }


            }

            override fun onAnimationRepeat(animation: Animation) {

            }

        })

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

        bindMainViews()
        setClickListeners()
        onEvent()

        // Checking the radio fires the group listener set in setClickListeners whenever the
        // checked radio changes, which sets propertyType and searchCriteria for Rent.
        allRadio!!.isChecked = true
        // On this first call userMultiSearch is still null, so this only hides the banner.
        showLastSearch(getLastRecentSearch())
        LinkedHashMap<String, Any>()

        loadHomeViewModel()
        setupFeedRecycler()
        observeGridItems()
        loadActivityCards()
        loadStories()
        viewModel.loadServicesConfig()
        // isInitialized is false only when loadHomeViewModel failed to set the view model.
        if (this::viewModel.isInitialized) {
            viewModel.loadHomeScreenItems()
        }

        return divider
    }

    /**
     * Unregisters both event bus handlers so the bus stops calling into this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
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
        if (id == R.id.action_settings) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Dismisses a visible grid dialog, lets the carousels set bannerShown afresh on the next
     * visit, and tells AppController that home is no longer active.
     */
    override fun onPause() {
        super.onPause()
        gridAdapter2?.takeIf { it.isVisible }?.dismiss()
        bannerShown = false
        val appController = AppController.getInstance()
        val homeActive = false
        appController?.homeActive = homeActive
    }

    private var homeReady = false

    private var overlayLayout: ConstraintLayout? = null

    /**
     * Runs on every return to the home screen. Through the mode setters it reloads home items
     * whenever listingType names a mode.
     */
    override fun onResume() {
        super.onResume()

        // 1) If wallet is enabled and we already rendered the grid, update the balance label.
        if (AppController.getInstance().isWalletEnabled) {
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
        // A new empty list on each resume; saveOwnerServicingConversations clears it and needs it
        // to be non-null.
        activityCards = ArrayList()

        // Whenever wallet state changes (off→on or on→off):
        if (wasWalletEnabled != appController.isWalletEnabled) {
            wasWalletEnabled = appController.isWalletEnabled
            if (wasWalletEnabled && appController != null) {
                appController.refreshRequired = true // Deferred fetch
            }
        }

        // 3) Run the deferred refresh when it was flagged.
        if (appController != null && appController.getUserDetails() != null && appController.refreshRequired) {
            // The replay needs both user details and the refresh flag.
            showLastSearch(getLastRecentSearch())
        }

        // 4) If flagged to open Post Your Property, reset banner visibility.
        if (AppController.getInstance().fromPostPropertyLink) {
            AppController.getInstance().fromPostPropertyLink = false
            val activity2 = activity as NBLauncherActivity?
            if (activity2 != null && activity2.bannerImage != null) {
                activity2.bannerImage.visibility = View.VISIBLE
            }
            AppUtilities2.openPostYourProperty(requireActivity())
        }

        // 5) Sync the selected mode with the pending request flag.
        if (AppController.getInstance().listingType == 201 ||
            AppController.getInstance().listingType == 203 ||
            AppController.getInstance().listingType == 204
        ) {
            // listingType values 201, 203 and 204 select rent mode, and 202 and 207 select buy mode. 205 and
            // 206 switch to the commercial tab, and any other value leaves the mode alone. The radios
            // must be bound before onResume, or !! throws.
            allRadio!!.isChecked = true
            setRentMode()
        } else if (AppController.getInstance().listingType == 202 ||
            AppController.getInstance().listingType == 207
        ) {
            callRadio!!.isChecked = true
            setBuyMode()
        } else if (AppController.getInstance().listingType == 205 ||
            AppController.getInstance().listingType == 206
        ) {
            selectCommercialTab()
        }

        animateHeader()

        // Clear the ORM/TRM flags.
        AppPreferences.putBoolean2("has_ORM", false)
        AppPreferences.putBoolean2("has_TRM", false)

        // The general banner text is set again only when TRM chat, ORM chat and CPMS are all off;
        // CPMS defaults to on, so an unset preference keeps the current text.
        if (!AppPreferences.getBoolean2("enable_trm_chat_v867", false)
            && !AppPreferences.getBoolean2("enable_orm_chat", false)
            && !AppPreferences.getBoolean2("enable_cpms", true)
        ) {
            setNotificationBannerText()
        }

        // checkChatNotificationChannel hides the banner first itself, so it shows only for a
        // disabled channel.
        if (AppPreferences.getBoolean2("enable_chat_notification_disabled_banner", false)) {
            checkChatNotificationChannel()
        } else {
            chatBannerLayout!!.visibility = View.GONE
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Starts an activity from its fully qualified class name. An unknown name is logged and
     * nothing opens.
     */
    fun openNativeActivity(activityToStart: String?) {
        try {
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

    /**
     * Same rule as the other card callbacks: an attached fragment and a card with a link are
     * required, a promotion comes first, and otherwise the link opens in the hybrid activity.
     */
    override fun openHomeService(activityCard: ActivityCard?) {
        if (!isAdded || activityCard == null) {
            return
        }

        if (!activityCard.redirectionLink.isNullOrEmpty()) {
            if (activityCard.bottomSheetData != null) {
                parentViewModel.selectPromotion(activityCard.bottomSheetData)
            } else {
                HybridGenericActivity.start(requireActivity(), activityCard.redirectionLink)
            }
        }
    }

    /**
     * True only with the curved nav on and a behaviour in any state other than hidden, collapsed
     * included.
     */
    fun isBottomSheetVisible(): Boolean {
        if (isBottomNavEnabled) {
            return if (bottomSheetBehavior == null || bottomSheetBehavior!!.state == BottomSheetBehavior.STATE_HIDDEN) {
                false
            } else {
                true
            }
        }
        return false
    }

    fun isHomeReady(): Boolean = homeReady

    override fun onHomeGridItemTap(view: View, gridItem: HomeScreenGridItemV2) {

        if (!TextUtils.isEmpty(gridItem.eventName)) {
            if (!TextUtils.isEmpty(gridItem.eventCategory)) {
                AppUtilities2.getInstance().trackEvent(gridItem.eventCategory, gridItem.eventName + "_" + getPropertyType())
            } else {
                AppUtilities2.getInstance().sendFirebaseContentEvent(gridItem.eventName + "_" + getPropertyType())
            }
        } else {
            // "See All" on a variable grid section.
            if (gridItem.type.contains("VARIABLE_GRID") && gridItem.quickLinkText.contains("See All")) {
                AppUtilities2.getInstance().trackEvent(GoogleAnalyticsEventCategory.EC_HOMEPAGE_NEW, "HS_See_All_" + getPropertyType())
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
                // Example: city Delhi turns "/x/@city" into "/x/delhi".
                val url = webUrl.replace("@city", city.lowercase(Locale.getDefault()))
                activity?.let {
                    HybridGenericActivity.start(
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
}
