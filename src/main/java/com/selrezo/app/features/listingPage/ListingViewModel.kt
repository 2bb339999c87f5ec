/*
 * Drives a property listing screen: it loads search results page by page through the repository
 * and action objects, maps each page into PropertyListItemSealed rows kept in propertyItems, and
 * publishes that list through mutableItems. Card taps from the adapter arrive in
 * onUiActionWithState, which dispatches on ListingCardEvent to the contact-owner, shortlist,
 * photo-request, carousel, ad and recommendation handlers. Those handlers share selectedItem,
 * selectedViewData and selectedPosition, and set them before the network call whose response reads
 * them back. Results, navigation targets and prompts leave through LiveData holders, many wrapped
 * in OneTimeEvent. loadSearchData2 fills searchData, flow, contactSource and the metro flags from
 * the SavedStateHandle before loading; loadListing then resets pageIndex to 1, and loadNextPage
 * raises it before each further fetch.
 */
package com.selrezo.app.features.listingPage

import android.Manifest
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.enums.joinWithCommas
import app.enums.ListingCardEvent
import app.listing.format.CommercialFieldProvider
import app.listing.format.ListingAttributeFormatter
import app.listing.format.ListingFieldProvider
import app.listing.format.PropertyListItemMapper
import app.listing.format.ResidentialFieldProvider
import app.listing.format.StatusColor
import app.listing.handlers.ItemAction
import app.listing.handlers.NoteActionListener
import app.model.ActivityRoute
import app.model.FavoriteAction
import app.model.ListingAction
import app.model.ListingViewMode
import app.model.PropertyCategory
import app.model.PropertyListType
import app.navigation.OpenIntentDataItem
import app.navigation.OpenPlanPageItem
import app.net.safecall.LayoutProvider
import app.net.safecall.PaymentViewModel
import app.net.safecall.ResultEvent
import app.postcontact.PostContactOwnerRepository
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.activities.BuyerPlansActivity
import com.selrezo.app.activities.ChangeMobileNumberActivity
import com.selrezo.app.activities.CommercialBuyerPlansActivity
import com.selrezo.app.activities.CommercialTenantPlansActivity
import com.selrezo.app.activities.ContactOwnerSuccessActivity
import com.selrezo.app.activities.NbMyPlanActivity
import com.selrezo.app.features.listingPage.data.models.Address
import com.selrezo.app.features.listingPage.data.models.Attributes
import com.selrezo.app.features.listingPage.data.models.InstantContactApiRequest
import com.selrezo.app.features.listingPage.data.models.InstantContactData
import com.selrezo.app.features.listingPage.data.models.Media
import com.selrezo.app.features.listingPage.data.models.NearByPlaces
import com.selrezo.app.features.listingPage.data.models.NudgeData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed.PropertyListItemNew
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselMapModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.InstantContactModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertyFeedbackItemToAsk
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.shortlist_prop_new.data.ContactOwnerResponse
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.LoginSignupEnum
import com.selrezo.app.utilities.MetroHelper
import com.selrezo.app.utilities.PropertyTypeMapper
import com.selrezo.app.utilities.Resource as OneTimeEvent
import com.google.gson.Gson
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import listingactions.ListingActionsRepository
import resource.Resource
import org.json.JSONArray
import org.json.JSONObject
import tracking.ImpressionTracker

/**
 * Backs the listing page. Continuous state is exposed as plain LiveData, while navigation, prompts
 * and contact results are wrapped in OneTimeEvent. All repository and impression calls run in
 * viewModelScope on the IO dispatcher, so they are cancelled when the ViewModel is cleared.
 * Holds paging, contact, shortlist and feedback state for the listing page, and handles the UI
 * actions raised by property cards: clicks, contact, share, photos, highlights and search-data
 * updates.
 */
@Suppress("DEPRECATION")
class ListingViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    internal val repository: ListingRepository,
    private val apiService: PostContactOwnerRepository,
    private val analyticsRepository: ListingActionsRepository,
    private val application: Application
) : PaymentViewModel(), NoteActionListener<ListingCardEvent> {
    companion object

    private var isRefreshing: Boolean = false
    private var pendingContactRequest: ContactRequest? = null
    private var listingMetaData: PropertyListItemSealed.CarouselMetaData? = null
    private var clickedPosition: Int? = null
    private var lastViewData: LayoutProvider? = null
    private var isLoadingPage: Boolean = false
    private var isInstantContactShown: Boolean = false
    private var searchJob: Job? = null
    /**
     * Current search, filled from the SavedStateHandle by loadSearchData2 and replaced by
     * onSearchDataChanged; most handlers below read it, and loadSearchData loads nothing while it
     * is null.
     */
    var searchData: PropertySearchData? = null
        private set
    /**
     * Assigned only by the PersonalizedRecommendationItemClicked branch, which builds a fresh
     * search in it; reading it before that branch has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentSearch: PropertySearchData
    private var isLastPage: Boolean = false
    private var isScheduleCardShown: Boolean = false
    private var isNearbySearch: Boolean = false
    private var isMapView: Boolean = false
    private var isSortApplied: Boolean = false
    private var isShortlistFlow: Boolean = false
    private var isContactInProgress: Boolean = false
    var isPremiumCardShown: Boolean = false
    var isLoginPromptShown: Boolean = false
    private var canContactOwner: Boolean? = null

    private val logTag = "ListingViewModel"
    /**
     * Created on first read, so the tracker is not built until impressions are first recorded.
     */
    private val impressionTracker by lazy { ImpressionTracker(analyticsRepository) }
    private var searchSource = ""
    /**
     * Read from preferences once at construction; a later change to the preference does not reach
     * this instance.
     */
    private val chatViaContact = AppPreferences.getBoolean2("chat_via_contact", false)
    /**
     * One-based page counter: loadListing resets it to 1, loadNextPage adds one before each fetch,
     * and appendSearchResults treats 1 as a fresh list and any higher value as a page to append.
     */
    internal var pageIndex = 1
    /**
     * Checked by loadNextPage: while false, further pages are fetched only when forceLoad is set.
     * appendSearchResults sets it to true after each mapped page.
     */
    private var hasLoadedResults = true

    // Filters offered depend on the property type being browsed
    var filterList: ArrayList<String> = when (AppController.getInstance().listingType) {
        201, 202 -> AppUtilities2.residentialFilterList()
        203 -> AppUtilities2.pgFilterList()
        204 -> AppUtilities2.flatMateFilterList()
        205, 206 -> AppUtilities2.commercialFilterList()
        207 -> AppUtilities2.plotFilterList()
        else -> AppUtilities2.genericFilterList()
    }
    private var viewedPropertyIds: MutableSet<String> = LinkedHashSet()

    private val _propertyList = MutableLiveData<List<PropertyListItemSealed>>()
    /**
     * A getter rather than an initializer because itemsLiveData is declared further down and would
     * still be null at this point of construction. It reads mutableItems, the holder that
     * appendSearchResults, refreshPropertyList and the card handlers post to, not _propertyList.
     */
    val propertyList: LiveData<List<PropertyListItemSealed>> get() = itemsLiveData
    private val _mediaItem = MutableLiveData<PropertyMediaItemNew>()
    val mediaItem: LiveData<PropertyMediaItemNew> = _mediaItem
    private val _listingUiState = MutableLiveData<ListingViewMode>()
    val listingUiState: LiveData<ListingViewMode> = _listingUiState
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    private val _isLoadingMore = MutableLiveData<Boolean>()
    val isLoadingMore: LiveData<Boolean> = _isLoadingMore
    private val _pageUrl = MutableLiveData<String>()
    val pageUrlLive: LiveData<String> = _pageUrl
    private val _listItemAction = MutableLiveData<ItemAction>()
    val listItemAction: LiveData<ItemAction> = _listItemAction
    private val _toastMessage = MutableLiveData<String>()
    val toastMessage: LiveData<String> = _toastMessage
    private val _pageUrlForResult = MutableLiveData<String>()
    val pageUrlForResult: LiveData<String> = _pageUrlForResult
    private val _nearbySearchJson = MutableLiveData<JSONObject>()
    val nearbySearchJson: LiveData<JSONObject> = _nearbySearchJson
    private val _filteredSearchData = MutableLiveData<PropertySearchData>()
    val filteredSearchData: LiveData<PropertySearchData> = _filteredSearchData
    private val _searchSelection = MutableLiveData<NavigateToListingData>()
    val searchSelection: LiveData<NavigateToListingData> = _searchSelection
    private val _launchIntent = MutableLiveData<Intent>()
    val launchIntent: LiveData<Intent> = _launchIntent
    private val _chatIntentEvent = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    val chatIntentEvent: LiveData<OneTimeEvent<OpenIntentDataItem>> = _chatIntentEvent
    private val _loginEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val loginEvent: LiveData<OneTimeEvent<Boolean>> = _loginEvent
    private val _planPageEvent = MutableLiveData<OneTimeEvent<OpenPlanPageItem>>()
    val planPageEvent: LiveData<OneTimeEvent<OpenPlanPageItem>> = _planPageEvent
    private val _mobileVerificationEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val mobileVerificationEvent: LiveData<OneTimeEvent<Boolean>> = _mobileVerificationEvent
    private val _contactRequestEvent = MutableLiveData<OneTimeEvent<ContactRequest>>()
    val contactRequestEvent: LiveData<OneTimeEvent<ContactRequest>> = _contactRequestEvent
    private val _contactRetryEvent = MutableLiveData<OneTimeEvent<ContactRequest>>()
    val contactRetryEvent: LiveData<OneTimeEvent<ContactRequest>> = _contactRetryEvent
    private val _activityEvent = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    val activityEvent: LiveData<OneTimeEvent<OpenIntentDataItem>> = _activityEvent
    private val _detailIntentEvent = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    val detailIntentEvent: LiveData<OneTimeEvent<OpenIntentDataItem>> = _detailIntentEvent
    private val _refreshEvent = MutableLiveData<OneTimeEvent<Unit>>()
    val refreshEvent: LiveData<OneTimeEvent<Unit>> = _refreshEvent
    private val _alertEvent = MutableLiveData<OneTimeEvent<Unit>>()
    val alertEvent: LiveData<OneTimeEvent<Unit>> = _alertEvent
    private val _plotPlanEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val plotPlanEvent: LiveData<OneTimeEvent<Boolean>> = _plotPlanEvent
    private val _chatActivityEvent = MutableLiveData<OneTimeEvent<String>>()
    val chatActivityEvent: LiveData<OneTimeEvent<String>> = _chatActivityEvent
    private val _contactSuccessEvent = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    val contactSuccessEvent: LiveData<OneTimeEvent<OpenIntentDataItem>> = _contactSuccessEvent
    private val _contactResultEvent = MutableLiveData<OneTimeEvent<Resource<Boolean>>>()
    val contactResultEvent: LiveData<OneTimeEvent<Resource<Boolean>>> = _contactResultEvent
    private val _scrollPositionEvent = MutableLiveData<OneTimeEvent<Int>>()
    val scrollPositionEvent: LiveData<OneTimeEvent<Int>> = _scrollPositionEvent
    private val _updatedSearchData = MutableLiveData<PropertySearchData>()
    val updatedSearchData: LiveData<PropertySearchData> = _updatedSearchData
    private val _adNavigationEvent = MutableLiveData<OneTimeEvent<OpenNativeActData>>()
    val adNavigationEvent: LiveData<OneTimeEvent<OpenNativeActData>> = _adNavigationEvent
    private val _premiumEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val premiumEvent: LiveData<OneTimeEvent<Boolean>> = _premiumEvent
    private val _sessionEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val sessionEvent: LiveData<OneTimeEvent<Boolean>> = _sessionEvent
    private val _itemActionEvent = MutableLiveData<OneTimeEvent<ItemAction>>()
    val itemActionEvent: LiveData<OneTimeEvent<ItemAction>> = _itemActionEvent
    private val _successEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val successEvent: LiveData<OneTimeEvent<Boolean>> = _successEvent
    private val _carouselAction = MutableLiveData<ItemAction>()
    val carouselAction: LiveData<ItemAction> = _carouselAction
    private val _goPremiumItem = MutableLiveData<PropertyListItemSealed.GoPremiumItem>()
    val goPremiumItem: LiveData<PropertyListItemSealed.GoPremiumItem> = _goPremiumItem

    /**
     * Listing flow name, NORMAL until loadSearchData2 reads flow from saved state; it is handed to
     * the list mapper with every page and also decides the contactSource suffix.
     */
    private var flow = "NORMAL"
    private var pageIndexSource = "list-" + AppUtilities2.getUniqueId()
    /**
     * Read from AppPreferences.getConfiguration() once, at construction.
     */
    private val loginThreshold: Int = AppPreferences.getConfiguration().loginThreshold
    /**
     * Card index remembered by the AddNote event; markNoteAdded writes to this slot, so it stays
     * -1 and cannot be used until an AddNote event has arrived.
     */
    private var addNotePosition = -1
    private var scheduleCardSource = "list-schedule-card"
    private var lastCityName = ""
    /**
     * lastPropertyId, together with lastNbFr and lastFromLead below, holds the arguments of the
     * most recent contactOwner call so retryContactOwner can resend it; all are empty or false
     * until the first contact.
     */
    private var lastPropertyId = ""

    /**
     * Turns a JSON array of strings into a list, e.g. ["type","searchParams"] gives type and
     * searchParams. A null argument is parsed as an empty string, which JSONArray rejects, so null
     * and malformed input both end in the catch, are logged, and give an empty list.
     */
    private fun parseFilterList(retainingFilter: String?): List<String> {
        return try {
            val jsonArray = JSONArray(retainingFilter ?: "")
            val list = mutableListOf<String>()
            for (i in 0 until jsonArray.length()) {
                list.add(jsonArray.getString(i))
            }
            list
        } catch (e: Exception) {
            CrashLogger.logException(e)
            return listOf()
        }
    }

    /**
     * Stores the range globally, then, if the SavedStateHandle holds a search, rewrites that same
     * object in place and posts it to _searchSelection to reopen the listing with flow NORMAL. A
     * null range changes nothing, and without a saved search only the global value is set.
     */
    private fun applyHigherBudgetRange(higherBudgetRange: String?) {
        if (higherBudgetRange == null) return
        AppController.higherBudgetRange = higherBudgetRange
        savedStateHandle.get<PropertySearchData>("property_search_data")?.let { search ->
            search.higherRent = true
            // The range arrives as "min,max"
            val numbers = higherBudgetRange.split(Regex(","))
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            // Example: 15000,25000 gives the numbers 15000 and 25000, which getMinFromActualValue
            // and getMaxFromActualValue turn into the search's own min and max values. Both parts
            // must be present and numeric: a missing second part has no numbers[1], and a
            // non-number makes toInt throw NumberFormatException.
            search.minValue = search.getMinFromActualValue(numbers[0].toInt())
            search.maxValue = search.getMaxFromActualValue(numbers[1].toInt())
            search.rent_property = higherBudgetRange
            _searchSelection.postValue(NavigateToListingData(search, "NORMAL"))
        }
    }

    /**
     * Packs the contact result into a bundle for ContactOwnerSuccessActivity and chooses the
     * stream. With forceOldFlow it goes to _contactSuccessEvent. Otherwise the cached
     * canContactOwner decides: null first runs fetchPostContactFlag, which caches the answer and
     * emits; true emits on _chatIntentEvent; false falls to _contactSuccessEvent. The experiment
     * is therefore asked for on each contact until one call succeeds, and the cached answer is
     * used after that.
     */
    private fun openContactSuccessFlow(
        message: String,
        type: String,
        userPlan: String,
        propertyId: String,
        propertyType: String,
        forceOldFlow: Boolean = false
    ) {
        val bundle = Bundle().apply {
            putString("message", message)
            putString("type", type)
            putString("propertyId", propertyId)
            putString("baseType", propertyType)
            putString("userPlan", userPlan)
            putBoolean("FromListing", true)
        }
        val intentData = OpenIntentDataItem(bundle, ContactOwnerSuccessActivity::class.java)
        when {
            !forceOldFlow && canContactOwner == null -> fetchPostContactFlag(OneTimeEvent(intentData))
            !forceOldFlow && canContactOwner == true -> _chatIntentEvent.postValue(OneTimeEvent(intentData))
            else -> _contactSuccessEvent.postValue(OneTimeEvent(intentData))
        }
    }

    /**
     * Runs FetchOwnerPhone on the IO dispatcher for a card that was already contacted; only
     * propertyId is handed on.
     */
    private fun loadPropertyDetails(
        propertyId: String,
        propertyType: String?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            FetchOwnerPhone(propertyId, this@ListingViewModel)()
        }
    }

    /**
     * Chooses the plan page for a property type name, e.g. COMMERCIAL_SALE gives the commercial
     * buyer URL with CommercialBuyerPlansActivity, and an unlisted name such as PG gets the
     * residential tenant URL with NbMyPlanActivity. PLOT is caught first and emits _plotPlanEvent
     * instead of a plan page.
     */
    private fun openPlanPage(propertyType: String) {
        if (propertyType == "PLOT") {
            _plotPlanEvent.postValue(OneTimeEvent(true))
            return
        }

        val (url, destination) = when (propertyType) {
            "BUY" ->
                Pair(
                    AppPreferences.getPlanUrls().getNb_residential_buyer_url(),
                    BuyerPlansActivity::class.java
                )

            "RENT", "PLOT" ->
                Pair(
                    AppPreferences.getPlanUrls().getNb_residential_tenant_url(),
                    NbMyPlanActivity::class.java
                )

            "COMMERCIAL_RENT" ->
                Pair(
                    AppPreferences.getPlanUrls().getNb_commercial_tenant_url(),
                    CommercialTenantPlansActivity::class.java
                )

            "COMMERCIAL_BUY", "COMMERCIAL_SALE" ->
                Pair(
                    AppPreferences.getPlanUrls().getNb_commercial_buyer_url(),
                    CommercialBuyerPlansActivity::class.java
                )

            else ->
                Pair(
                    AppPreferences.getPlanUrls().getNb_residential_tenant_url(),
                    NbMyPlanActivity::class.java
                )
        }
        _planPageEvent.postValue(OneTimeEvent(OpenPlanPageItem(url, destination)))
    }

    /**
     * Wraps FetchPropertiesAction in its own IO job and returns that Job so loadListing can join
     * it before appending the results.
     */
    private suspend fun loadSearchResults(searchData: PropertySearchData): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            FetchPropertiesAction(this@ListingViewModel, searchData)()
        }
    }

    /**
     * Handles a tap on an ad card: records the interaction, posts the ad click on IO without
     * waiting for it, then emits one plan navigation chosen from the listing type and the
     * hybrid-plan switches.
     */
    internal fun onPropertyClick(
        position: Int,
        adId: String,
        adName: String,
        adSpaceName: String,
        adSpaceId: String,
        pa: String,
        ppo: String
    ) {
        // The position is also sent as a page and a slot within blocks of ten: position 23 gives 2
        // and 3.
        AppUtilities2.getInstance().sendEvent(
            AppPreferences.InteractionEventType.PROPERTY_CLICK,
            AppController.getInstance().getCurrentSearchType().name,
            adId,
            position.toString(),
            (position / 10).toString(),
            (position % 10).toString()
        )
        viewModelScope.launch(Dispatchers.IO) {
            analyticsRepository.postAdClick(position, adId, adName, adSpaceName, adSpaceId, pa, ppo)
        }
        // Routing: 202 opens the residential buyer plan and 206 the commercial buyer plan, both
        // falling back to BuyerPlansActivity; 205 opens the commercial tenant plan and every other
        // type the residential tenant plan, both falling back to NbMyPlanActivity. When the
        // matching hybrid switch is on, the nb param is set to from:list and the hybrid activity
        // receives the plan URL instead.
        if (AppController.getInstance().listingType == 202) {
            if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                AppPreferences.setNbParam("from:list")
                _adNavigationEvent.postValue(
                    OneTimeEvent(
                        OpenNativeActData(
                            ActivityRoute.HybridGenericActivity,
                            AppPreferences.getPlanUrls().getNb_residential_buyer_url()
                        )
                    )
                )
            } else {
                _adNavigationEvent.postValue(OneTimeEvent(OpenNativeActData(ActivityRoute.BuyerPlansActivity, "list")))
            }
        } else if (AppController.getInstance().listingType == 206) {
            if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                AppPreferences.setNbParam("from:list")
                _adNavigationEvent.postValue(
                    OneTimeEvent(
                        OpenNativeActData(
                            ActivityRoute.HybridGenericActivity,
                            AppPreferences.getPlanUrls().getNb_commercial_buyer_url()
                        )
                    )
                )
            } else {
                _adNavigationEvent.postValue(OneTimeEvent(OpenNativeActData(ActivityRoute.BuyerPlansActivity, "list")))
            }
        } else if (AppController.getInstance().listingType == 205) {
            if (AppPreferences.getConfiguration().enableHybridCommercialPlans) {
                AppPreferences.setNbParam("from:list")
                _adNavigationEvent.postValue(
                    OneTimeEvent(
                        OpenNativeActData(
                            ActivityRoute.HybridGenericActivity,
                            AppPreferences.getPlanUrls().getNb_commercial_tenant_url()
                        )
                    )
                )
            } else {
                _adNavigationEvent.postValue(OneTimeEvent(OpenNativeActData(ActivityRoute.NbMyPlanActivity, "list")))
            }
        } else {
            if (AppPreferences.getConfiguration().enableHybridResidentialPlans) {
                AppPreferences.setNbParam("from:list")
                _adNavigationEvent.postValue(
                    OneTimeEvent(
                        OpenNativeActData(
                            ActivityRoute.HybridGenericActivity,
                            AppPreferences.getPlanUrls().getNb_residential_tenant_url()
                        )
                    )
                )
            } else {
                _adNavigationEvent.postValue(OneTimeEvent(OpenNativeActData(ActivityRoute.NbMyPlanActivity, "list")))
            }
        }
    }

    /**
     * Marks or unmarks a card through ShortlistToggleAction on IO; userMark is a FavoriteAction
     * value, and shouldCallTransform is true from toggleShortlist and false from
     * onShortlistClicked.
     */
    private fun updateItemMark(
        propertyItem: PropertyListItemSealed,
        userMark: String,
        shouldCallTransform: Boolean
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            ShortlistToggleAction(propertyItem, userMark, this@ListingViewModel, shouldCallTransform)()
        }
    }

    /**
     * Built on first access through helperLazy, so the field provider is chosen from the listing
     * type current at that moment and kept for the rest of this ViewModel's life.
     */
    private val lazyDependency = lazy {
        PropertyListItemMapper(
            transformerType = createAppTypeHelper()
        )
    }


    /**
     * Runs after loadMetroFlags in loadSearchData2, so when the saved state asks for the metro
     * map, fromMetroHighlight is set to true here even if its own key said false. cachedQuery
     * keeps the station data, which getPageTitle returns, and the view mode starts as MAP_VIEW;
     * otherwise it starts as LISTING_VIEW.
     */
    private fun applyMetroMapNavigation() {
        if (savedStateHandle.get<Boolean>("shouldNavigateToMetroMap") == true) {
            fromMetroHighlight = true
            cachedQuery = savedStateHandle["metro_map_station_data"] ?: ""
            viewModeUpdates.postValue(ListingViewMode.MAP_VIEW)
        } else {
            viewModeUpdates.postValue(ListingViewMode.LISTING_VIEW)
        }
    }

    /**
     * Makes a URL slug of the locality: text from the first ellipsis on is dropped, both ends are
     * trimmed of spaces and control characters, and each space becomes a hyphen, so Lake View
     * Road… gives Lake-View-Road. The slug and city then fill the shared template together with a
     * fixed source tag.
     */
    private fun buildViewAllUrl(locality: String, city: String?): String {
        val cleanLoc = locality
            .substringBefore('…')
            .trim { it <= ' ' }
            .replace(" ", "-")

        return String.format(ApiUrls.newProjectsSharedUrl, cleanLoc, city,"carousel_builder_view_all")
    }

    /**
     * Uses postValue, so fetchSmartSearchRecommendations can call it from its IO coroutine.
     */
    private fun openUrl(finalUrl: String) {
        _openUrlLive.postValue(finalUrl)
    }
    private val TAG = ListingViewModel::class.java.simpleName
    private val _etfShow = MutableLiveData(false)
    private val _viewDataLive = MutableLiveData<PropertyViewData>()
    private val _selectedViewData = MutableLiveData<PropertyViewData>()
    private val _openUrlLive = MutableLiveData<String>()
    private val openUrlLive: LiveData<String> = _openUrlLive
    private val _changeLive = MutableLiveData<NavigateToListingData>()
    private val changeLive: LiveData<NavigateToListingData> = _changeLive
    private val _listingIntentLive = MutableLiveData<Intent>()
    private val listingIntentLive: LiveData<Intent> = _listingIntentLive
    private val _clickEvent = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    private val _cardClickEvent = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    private val _listingNavigateEvent = MutableLiveData<OneTimeEvent<Unit>>()
    private val _contactResult = MutableLiveData<OneTimeEvent<Resource<Boolean>>>()
    private val _errorLiveData: LiveData<OneTimeEvent<Int>> = MediatorLiveData()
    private val _navigationEvent = MutableLiveData<OneTimeEvent<OpenNativeActData>>()
    private val helperLazy get() = lazyDependency.value

    var filtersApplied: Boolean = false
    var dialogType: String? = null
    private var currentFilter: ListingAction? = null
    var isSearching: Boolean = false
    var locality: LocalityObjForSearch? = null
    var isSearchAllowed: Boolean = false
    private var hadNoProperties = false

    /**
     * Computed once at construction: true when either the chat_via_contact_enabled preference or
     * AppPreferences.chatViaReqId is true.
     */
    private val isChatViaContactEnabled: Boolean = (AppPreferences.getBoolean2("chat_via_contact_enabled", false) == true || AppPreferences.chatViaReqId == true)

    private var isSortedByPrice = false

    /**
     * True when the list is empty or its last row is a NearByLocalities item, and also when that
     * lookup throws; false only when the last row is something else. updateProgress2 uses it to
     * keep the paging spinner hidden in those cases.
     */
    private fun isNearbyLocality(): Boolean {
        return propertyItems.size.takeIf { it >= 1 }?.let { size ->
            if (size - 1 >= 0) {
                try {
                    propertyItems[propertyItems.lastIndex] is PropertyListItemSealed.NearByLocalities
                } catch (e: Exception) {
                    CrashLogger.logException(e)
                    true
                }
            } else true
        } ?: true
    }

    /**
     * Both callers pass the card's property id as status. Non-guests first get _clickEvent, then a
     * loading state is posted, and on IO the tracking event and the request go out. Success posts
     * success and a toast, sets photoRequested on the current selectedViewData and re-posts the
     * list; failure posts an error carrying the exception's message, or an empty one.
     */
    private fun requestPhotos(
        status: String,
        item: ClickPropertyItem
    ) {
        if (!AppController.getInstance().isGuest) {
            _clickEvent.postValue(OneTimeEvent(item))
        }
        _contactResult.postValue(OneTimeEvent(Resource.loading(null)))

        viewModelScope.launch(Dispatchers.IO) {
           repository.sendListingEvent(
                "property_list_card",
                "list_page_request_photos",
                item
            )
            val result = repository.fetchRawResponseBody(status)

            result.onSuccess {
                _contactResult.postValue(OneTimeEvent(Resource.success(true)))
                _result.postValue(ResultEvent.ShowToastRes(R.string.photo_request_sent_text))
                (selectedViewData as? PropertyViewData)?.photoRequested = true
                refreshPropertyList()
            }

            result.onFailure {
                _contactResult.postValue(OneTimeEvent(Resource.error(false, it.localizedMessage.orEmpty())))
            }
        }
    }

    /**
     * Fetches the post_contact_chat experiment for this device's track id and caches
     * canContactOwner as true unless the result contains existing, in any letter case. The
     * prepared event goes to the chat stream when true and to the success stream otherwise. Any
     * failure sends it to the success stream and leaves canContactOwner null, so the next contact
     * asks again.
     */
    private fun fetchPostContactFlag(r: OneTimeEvent<OpenIntentDataItem>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val trackId = AppPreferences.getOrCreateTrackId()
                val response = apiService.fetchExperiment(trackId, "post_contact_chat")

                canContactOwner = !AppUtilities2.containsIgnoreCase(response.result, "existing")

                if (canContactOwner == true)
                    _chatIntentEvent.postValue(r)
                else
                    _contactSuccessEvent.postValue(r)
            } catch (e: Throwable) {
                Log.e(TAG, "getPostContactFlag: ${e.message}")
                _contactSuccessEvent.postValue(r)
            }
        }


    }

    /**
     * Only RequirementsSubmitted calls this, passing the card's bhkType, maxRent, minRent and
     * unSubscribe in that order, so reqId ends up normalized in bhkType, appId in maxRent,
     * mrStatus in minRent and eligible in unSubscribe. Locality and city come from the current
     * selection; any failure is logged and nothing is shown.
     */
    private fun requestInstantContact(reqId: String?, appId: Int?, mrStatus : Int?, eligible: Boolean) {
            viewModelScope.launch(Dispatchers.IO) {
                try {

                    val request = InstantContactApiRequest(
                        userId = AppPreferences.getUserId(),
                        bhkType = AppUtilities2.getInstance().normalizeValue(reqId),
                        minRent = mrStatus,
                        unSubscribe = eligible,
                        maxRent = appId,
                        productType = AppUtilities2.getInstance().getListingTypeString(),

                        localityId = locality?.placeId,
                        localityName = locality?.text,
                        city = AppPreferences.getSelectedCity().name
                    )

                    repository.sendInstantContact(request)
                } catch (e: Throwable) {
                    CrashLogger.logException(e)
                }
            }
    }

    /**
     * Adds the id to the contacted set of the repository's user data; nothing happens when that
     * data or its set is null.
     */
    private fun addContactedId(propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getUserSpecificPropertyData()?.contacted?.add(propertyId)
        }
    }

    /**
     * Updates only ids already present in the stored contacted-geofenced map and writes the whole
     * map back; an unknown id leaves preferences untouched.
     */
    private fun setPropertyOwnerName(propertyId: String, ownerName: String) {
        val map = AppPreferences.getPropertyDataContactedGeofenced()
        if (map.containsKey(propertyId)) {
            map[propertyId] = map[propertyId]?.apply { propertyOwnerName = ownerName }
            AppPreferences.savePropertyDataContactedGeofenced(map)
        }
    }

    /**
     * Builds the click model from both views of one card: id, title, type, contacted and live flag
     * from the list row, address, attributes and media from the raw item. A null contacted becomes
     * false and a null price an empty string.
     */
    private fun mergeListingItem(
        viewData: PropertyViewData,
        listingItem: PropertyListItemNew?
    ): ClickPropertyItem {
        return ClickPropertyItem(
            id = viewData.id,                                          // id from PropertyViewData
            title = viewData.propertyTitle,
            propertyType = viewData.propertyType,
            contacted = viewData.contacted == true,
            price = viewData.price ?: "",
            address = listingItem?.address,                                   // address only from PropertyListItemNew
            attributes = listingItem?.attributes,                       // attributes only from PropertyListItemNew
            media = listingItem?.media,// media only from PropertyListItemNew
            isLive = viewData.isOwnerLive
        )
    }

    /**
     * rawIndex points into the repository's raw item list. An index past its end, a null list or a
     * raw item of another type all give null, and every caller returns early on null, so such a
     * tap does nothing beyond what ran before the lookup.
     */
    private fun findNewPropertyItem(viewData: PropertyViewData): PropertyListItemNew? {
        return viewData.rawIndex.let { index ->
            repository.getPropertyItems()?.getOrNull(index) as? PropertyListItemNew
        }
    }

    // Picks the field provider by the app type code.
    private fun createAppTypeHelper(): ListingFieldProvider {
        // 201, 203 and 204 use ListingAttributeFormatter, 202 and 207 ResidentialFieldProvider,
        // and any other code, 205 and 206 included, CommercialFieldProvider.
        return when (AppController.getInstance().listingType) {
            201,
            203,
            204 -> ListingAttributeFormatter()

            202,
            207 -> ResidentialFieldProvider()
            else -> CommercialFieldProvider()
        }
    }

    /**
     * Carousel cards do not supply a property type here, so it is taken from PropertyTypeMapper;
     * contacted becomes true only when the card's flag is true.
     */
    private fun toListingItem(item: PropertyListItemSealed.CarouselCardModel): ClickPropertyItem {
        return ClickPropertyItem(
            item.id,
            item.title,
            PropertyTypeMapper.getPropertyType(),
            item.contacted == true,
            item.price.toString(),
            isLive = item.isOwnerLive
        )
    }

    /**
     * Returns null for anything but a carousel card; unlike toListingItem it leaves propertyType
     * null and passes contacted and price through unchanged.
     */
    private fun toCarouselClickItem(viewData: PropertyListItemSealed): ClickPropertyItem? {
        if (viewData is PropertyListItemSealed.CarouselCardModel) {
            return ClickPropertyItem(
                viewData.id,
                viewData.title,
                null,
                viewData.contacted,
                viewData.price
            )
        }
        return null
    }

    /**
     * Logs the schedule-visit or open-house highlight tap and hands the item to _cardClickEvent.
     */
    private fun onHighlightClicked(clickPropertyItem: ClickPropertyItem) {
        repository.sendListingEvent(
            "property_list_highlight",
            "highlight_join_visit",
            clickPropertyItem
        )
        _cardClickEvent.postValue(OneTimeEvent(clickPropertyItem))
    }

    /**
     * Scans in order and returns the reqId of the first entry whose localityId matches, e.g. id L2
     * against entries L1 and L2 gives the second entry's reqId. Null or empty data, or no match,
     * gives null, and null entries never match.
     */
    internal fun findReqIdForLocality(
        localityId: String,
        instantContactData: List<InstantContactData?>?
    ): String? {

        if (instantContactData.isNullOrEmpty()) {
            return null
        }

        for (data in instantContactData) {
            if (localityId == data?.localityId) {
                return data?.reqId
            }
        }

        return null
    }

    private var contactInProgress: Boolean = false
    private var loadJob: Job? = null



    private var fromMetroHighlight2: Boolean = false
    private var cardOpened: Boolean = false
    private var cachedQuery: String? = null
    private var propertyItems: MutableList<PropertyListItemSealed> = ArrayList()


    private val intentData = MutableLiveData<Intent>()
    private val boolEvents = MutableLiveData<OneTimeEvent<Boolean>>()
    private val mutableItems = MutableLiveData<List<PropertyListItemSealed>>(arrayListOf<PropertyListItemSealed>())
    val adLive = MutableLiveData<OneTimeEvent<Boolean>>()
    private val _items: LiveData<List<PropertyListItemSealed>> = mutableItems
    internal val didNumber = MutableLiveData<String>()

    private val mutableLoginRedirect = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    private val loginRedirect: LiveData<OneTimeEvent<OpenIntentDataItem>> = mutableLoginRedirect
    private val mutableNavigation = MutableLiveData<OneTimeEvent<Unit>>()
    private val _intentEvents: LiveData<OneTimeEvent<Unit>> = mutableNavigation

    private val dialogEventSource = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    private val contactResultLive = MutableLiveData<OneTimeEvent<Resource<Boolean>>>()
    private val mutableLoginRequestCode = MutableLiveData<OneTimeEvent<Int>>()
    private val dialogLive = MutableLiveData<OneTimeEvent<OpenNativeActData>>()
    private val itemEventLive = MutableLiveData<OneTimeEvent<PropertyListItemSealed.PropertyViewData>>()
    private val mutableItemAction = MutableLiveData<PropertyListItemSealed.PropertyViewData>()


    /**
     * After a successful contact, asks the server whether the owner was contacted for this source;
     * when data.contacted is the string true, the returned owner name, or an empty one, is stored
     * for that id. Failures are only logged.
     */
    private fun checkOwnerContacted(propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val nbFrSource = getNbFrSource()
            val result = apiService.checkContact(propertyId, nbFrSource)

            result.onSuccess { response ->
                if (response.data?.contacted == "true") {
                    val ownerName = response.data?.owner_name ?: ""
                    setPropertyOwnerName(propertyId, ownerName)
                }
            }.onFailure { exception ->
                CrashLogger.logException(exception)
            }
        }
    }

    private val listTypeName: String
        get() = "list"

    /**
     * Adds the id to the shortlisted set in the repository's user data; loadSimilarProperties
     * reads the same set to mark carousel cards.
     */
    internal fun addToShortlist(propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.getUserSpecificPropertyData()?.also {
                it.shortlisted?.add(propertyId)
            }
        }
    }

    /**
     * Called by handleShortlistClick with the card as it was before the toggle, so isShortlisted
     * is the old state. Logged-in users get MARK or UN_MARK sent from that state; guests get a
     * ClickPropertyItem on clickEvent instead of a server call.
     */
    private fun onShortlistClicked(
        viewData: PropertyListItemSealed,
        position: Int,
        shouldCallSimilarProps: Boolean
    ) {
        val property = viewData is PropertyListItemSealed.PropertyViewData
        val carousel = viewData is PropertyListItemSealed.CarouselCardModel
        if (property || carousel) {
            AppController.getInstance().shortlistFlag = false
            val isShortlisted: Boolean?
            val propertyId: String?
            if (property) {
                isShortlisted = (viewData as PropertyListItemSealed.PropertyViewData).shortlisted
                propertyId = viewData.id
            } else if (carousel) {
                isShortlisted = (viewData as PropertyListItemSealed.CarouselCardModel).shortlisted
                propertyId = viewData.id
            } else {
                isShortlisted = false
                propertyId = ""
            }
            // A similar-properties carousel is requested for the slot after the card only when the
            // user is logged in, the card was not yet shortlisted and the caller allows it;
            // handleShortlistClick allows it for list cards and not for carousel cards.
            if (AppController.getInstance().isLoggedIn && isShortlisted != true && shouldCallSimilarProps) {
                loadSimilarProperties(position + 1, propertyId)
            }
            // Carousel cards are flipped here in place: false becomes true and true becomes false.
            if (carousel) {
                (viewData as PropertyListItemSealed.CarouselCardModel).shortlisted =
                    isShortlisted != null && !isShortlisted
            }
            if (AppController.getInstance().isLoggedIn) {
                updateItemMark(
                    viewData,
                    if (isShortlisted == true) FavoriteAction.UN_MARK.value else FavoriteAction.MARK.value,
                    false
                )
            } else {
                val title: String?
                val isContacted: Boolean?
                var price: String? = ""
                if (property) {
                    title = (viewData as PropertyListItemSealed.PropertyViewData).propertyTitle
                    isContacted = viewData.contacted
                    price = viewData.price
                } else if (carousel) {
                    title = (viewData as PropertyListItemSealed.CarouselCardModel).title
                    isContacted = viewData.contacted
                    price = viewData.price
                } else {
                    title = ""
                    isContacted = false
                }

                selectedItem = ClickPropertyItem(
                    propertyId,
                    title,
                    PropertyTypeMapper.getPropertyType(),
                    isContacted?.takeIf { it != false } ?: false,
                    price.toString()
                )
                clickEvent.postValue(OneTimeEvent(selectedItem!!))
            }
            if (fromMetroHighlight) {
                MetroHelper.logAnalyticsEvent(
                    GoogleAnalyticsEventCategory.EC_SHORTLIST,
                    GoogleAnalyticsEventAction.EA_METRO_LIST_SHORTLIST_CLICK
                )
            }
        }
    }

    /**
     * Builds a ContactSender with the colour, text and height on the main dispatcher, which lets
     * IO paths such as appendSearchResults call this.
     */
    internal fun showSnackbar(msg: String, height: Int, type: StatusColor) {
        viewModelScope.launch(Dispatchers.Main) {
            ContactSender(
                type,
                msg,
                height
            )
        }
    }

    /**
     * Posts the current search to the smart-search recommender. Status 200 with property ids opens
     * a URL made of the locality query, session id, those ids and showDetailsPage=true; 200 with
     * no data or no ids does nothing; 400 sends the search to _filteredSearchData, the same path
     * GetAlerts takes for other users; other statuses are ignored.
     */
    private fun fetchSmartSearchRecommendations() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = try {
                val jsonObject = AppUtilities2.getSmartSearchRecommenderJson(searchData)
                repository.postSmartSearch(jsonObject)
            } catch (e: Exception) {
                CrashLogger.logException(e)
                // Without recommendations, open the plain smart-search URL instead
                AppUtilities2.getSmartSearchUrl(searchData)
                    .also { openUrl(it) }
                null
            }

            response?.let { res ->
                if (res.status == 200) {
                    val data = res.data ?: return@launch

                    val propIds = data.prop_id
                    if (propIds?.isNotEmpty() == true) {
                        // Any leading or trailing comma left by joinWithCommas is stripped before
                        // the ids go into the URL.
                        val formattedIds = propIds.joinWithCommas()
                            .trim()
                            .removePrefix(",")
                            .removeSuffix(",")

                        val url = "${AppUtilities2.buildLocalityQuery(searchData)}" +
                                "&sessionId=${data.session_id}" +
                                "&propertyIds=${formattedIds}" +
                                "&showDetailsPage=true"
                        openUrl(url)
                    }
                } else if (res.status == 400) {
                    _filteredSearchData.postValue(searchData)
                }
            }
        }
    }

    /**
     * Sends a reject for this card's property for the current user; the card stays in the list
     * here, and failures are only logged.
     */
    private fun fetchPendingCallStatus(propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                repository.rejectCarouselProperty(AppPreferences.getUserId(), propertyId)
            }
                .onFailure { t ->
                    CrashLogger.logException(t)
                }
        }
    }

    /**
     * Ignores anything other than a list card; otherwise stores it as selectedViewData and emits
     * it on itemEventLive, which clickedItem exposes.
     */
    private fun setSelectedItem(viewData: LayoutProvider?) {
        if (viewData !is PropertyListItemSealed.PropertyViewData) return
        selectedViewData = viewData
        itemEventLive.postValue(OneTimeEvent(viewData))
    }

    /**
     * Maps the repository's current page into rows and posts the whole list; nothing happens while
     * pageItems is null. Page 1 starts a new list, so loadListing can call this twice for the
     * first page and the second call replaces the first result instead of doubling it; later pages
     * are appended.
     */
    private fun appendSearchResults(searchData: PropertySearchData?, showPropertyToast: Boolean) {
        val newItems = repository.pageItems ?: return
        if (pageIndex == 1) propertyItems = ArrayList()
        // The go-premium row is switched off unless the user is logged in with premiumStatusCode
        // 201, and the mapper receives that setting only on page 1.
        if (!AppPreferences.isLoggedIn() || AppController.getInstance().premiumStatusCode != 201) {
            repository.setGoPremiumEnabled(null)
        }
        propertyItems.addAll(
            helperLazy.mapPropertyList(
                pageIndex,
                searchData,
                newItems,
                repository.getPointsOfInterest(),
                repository.getUserSpecificPropertyData(),
                repository.getDynamicAdServiceViewDataWrapper(),
                repository.dynamicAdsRequiredData,
                if (pageIndex == 1) repository.getGoPremiumEnabled() else null,
                repository.carouselMap,
                repository.nudges,
                flow,
                repository.getNearByLocalities(),
                instantContact,
                repository.topBuildingInfo
            )
        )
        hasLoadedResults = true
        // Only on page 1, with a non-empty repository message and showPropertyToast set: message M
        // is shown as M Found in a green snackbar of height 112.
        if (pageIndex == 1 && repository.getMessage().isNotEmpty()) {
            if (showPropertyToast) showSnackbar(
                repository.getMessage() + " Found",
                112,
                StatusColor.GREEN
            )
        }
        // Later pages stop the paging spinner that loadNextPage started.
        if (pageIndex > 1) updateProgress2(false)
        adLive.postValue(OneTimeEvent(false))
        // Posts the same list object each time, so observers hold a reference that later handlers
        // keep changing in place.
        mutableItems.postValue(propertyItems)
    }

    /**
     * Re-posts the list already held by mutableItems so observers redraw after a row was changed
     * in place; nothing is reloaded or copied.
     */
    private fun refreshPropertyList() {
        viewModelScope.launch(Dispatchers.IO) {
            mutableItems.postValue(mutableItems.value)
        }
    }

    var shouldRefresh = false
    private var skipInitialLoad = false
    private var cachedFlag: Boolean? = null
    internal val dialogVisible = MutableLiveData<Boolean>()
    private val headerText: LiveData<String> = MutableLiveData()
    private val selectedItemLive = MutableLiveData<PropertyViewData>()
    private val propertyIdLive = MutableLiveData<String>()
    private val _contactOwnerNavigationEvent = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    private val contactOwnerNavigationEvent: LiveData<OneTimeEvent<OpenIntentDataItem>> = _contactOwnerNavigationEvent
    private val mutableChoosePlanEvent = MutableLiveData<OneTimeEvent<OpenPlanPageItem>>()
    private val clickEvents = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    private val mobileVerificationEvents = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    private val limitExceedEventMetro = MutableLiveData<OneTimeEvent<Unit>>()
    private val boolEventsLive: LiveData<OneTimeEvent<Boolean>> = boolEvents
    private val _event = MutableLiveData<OneTimeEvent<String>>()
    private var lastSearchText: String? = null


    /**
     * Resolves which card was tapped, logs the attempt, and picks one path: an already contacted
     * card goes to loadPropertyDetails, missing phone permissions post true on boolEvents, a guest
     * gets the login click event, and anyone else reaches contactOwner. selectedItem and
     * selectedViewData are set first because handleContactOwnerResponse reads them back when the
     * response arrives.
     */
    private fun onContactOwnerClicked(
        viewData: LayoutProvider,
        position: Int,
        bundle: Bundle?,
        pNbFr: String,
        fromStartChat: Boolean
    ) {
        currentFilter = ListingAction.ContactOwnerClicked

        if (viewData !is PropertyViewData && viewData !is CarouselCardModel) return

        // Items inside a carousel report the carousel's position in the outer list
        val parentPosition = bundle?.getInt("parent_adapter_position") ?: position

        // Bundle.getInt returns 0 for a missing key, so a non-null bundle without
        // parent_adapter_position resolves to the first row; a position outside the list ends the
        // handling here.
        if (parentPosition !in propertyItems.indices) return

        val item = propertyItems[parentPosition]
        // For a carousel row the tapped card is cards[position], position being the inner index;
        // for a list card the row itself is used and a similar-properties carousel is requested
        // below it.
        val resolvedViewData: PropertyListItemSealed? = when (item) {
            is CarouselMapModel -> item.cards?.getOrNull(position)
            is PropertyViewData -> {
                loadSimilarProperties(position + 1, item.id)
                item
            }

            else -> return
        }
        selectedViewData = resolvedViewData


        val typeAnalytics: String
        var finalPNbFr = pNbFr
        when (resolvedViewData) {

            is PropertyViewData -> {
                val entity = findNewPropertyItem(resolvedViewData) ?: return
                val item = mergeListingItem(resolvedViewData, entity)
                selectedItem = item
                typeAnalytics = "list"

                repository.sendListingEvent(
                    "property_list_card",
                    "property_card_contact_owner",
                    item
                )
            }

            is CarouselCardModel -> {
                val model = resolvedViewData
                // Carousel contacts replace the caller's nbFr with carousal_ plus the tracking
                // label of the carousel type, and tag analytics as list_carousal_ plus that label.
                typeAnalytics = "list_carousal_${PropertyListType.toTrackingLabel(model.type)}"
                finalPNbFr = "carousal_${PropertyListType.toTrackingLabel(model.type)}"

                val item = toListingItem(model)
                selectedItem = item

                repository.sendListingEvent(
                    "property_list",
                    "carousel_${
                        PropertyListType.toTrackingLabel(
                            model.type
                        )
                    }_contact",
                    item
                )
            }

            else -> typeAnalytics = ""
        }
        repository.sendPropertyEvent(
            "contact_owner",
            "contact_owner_attempted",
            selectedItem,
            typeAnalytics
        )

        val clickedItem: ClickPropertyItem? = selectedItem
        if (clickedItem != null) {
            val contacted: Boolean? = clickedItem.contacted
            val contactedValue = true
            // Branch order matters: a card already contacted never reaches the permission or login
            // checks.
            if (contacted == contactedValue) {
                repository.sendListingEvent(
                    "contacted_prop",
                    "contacted_call",
                    selectedItem
                )
                loadPropertyDetails(clickedItem.id, clickedItem.propertyType?.name)
            } else if (!isSelectionMode && (ContextCompat.checkSelfPermission(
                    application,
                    Manifest.permission.READ_PHONE_STATE
                ) != PackageManager.PERMISSION_GRANTED) || (AppPreferences.getBoolean2(
                    "ask_call_log_on_contact", false
                ) && ContextCompat.checkSelfPermission(
                    application, Manifest.permission.READ_CALL_LOG
                ) != PackageManager.PERMISSION_GRANTED)
            ) {
                // Because && binds tighter than ||, selection mode skips only the READ_PHONE_STATE
                // check; when ask_call_log_on_contact is on, a missing READ_CALL_LOG permission
                // also lands here. setValue is used, so this path must run on the main thread.
                boolEvents.value = OneTimeEvent(contactedValue)
            } else if (!(AppController.getInstance().isLoggedIn)) {
                // Guests get the item on clickEvents and a contact_owner_login event; nothing is
                // sent to the server.
                clickEvents.value = OneTimeEvent(clickedItem)
                repository.sendPropertyEvent(
                    "contact_owner",
                    "contact_owner_login",
                    selectedItem,
                    typeAnalytics
                )
            } else {
                // deferBasicPlan goes out as the text true or false, and the nbFr is rewritten by
                // getFlowSpecificNbfr for metro and carousel flows.
                contactOwner(
                    clickedItem.id, getFlowSpecificNbfr(resolvedViewData, finalPNbFr), fromStartChat, deferBasicPlan.toString()
                )
            }
        }
    }

    /**
     * fromMetroHighlight and fromMetroHighlight2 read the same key; applyMetroMapNavigation may
     * later set only the first, and the carousel handlers put them into different intent extras. A
     * missing key gives false.
     */
    private fun loadMetroFlags() {
        fromMetroLastSearchHighlight =
            savedStateHandle.get<Boolean>("fromMetroLastSearchHighlight") ?: false
        fromMetroHighlight = savedStateHandle.get<Boolean>("fromMetroHighlight") ?: false
        fromMetroHighlight2 = savedStateHandle.get<Boolean>("fromMetroHighlight") ?: false
        fromMetroLastSearch =
            savedStateHandle.get<Boolean>("fromMetroLastSearch") ?: false
    }

    /**
     * Runs on the IO coroutine started by contactOwner. It logs the outcome, then, when message is
     * success, branches on data.message: SENT, LIMIT_EXCEEDED, NO_PLAN_SELECTED, anything
     * containing BROKER_NOTVERIFIED, PHONE_NOTVERIFIED and PHONE_NOTVERIFIED_NRI; any other code
     * does nothing. A top-level message containing Unknown account posts mutableNavigation. An
     * Exception is printed and swallowed, and contactInProgress is cleared afterwards.
     */
    private fun handleContactOwnerResponse(
        response: ContactOwnerResponse,
        fromStartChat: Boolean
    ) {
        try {
            val askDetails = response.data?.askDetails ?: false
            AppPreferences.setAskDetail(askDetails)


            // selectedItem must still be set; if it is null the !! throws, the catch prints it and
            // no branch below runs.
            val propertyId = selectedItem!!.id

            logPropertyEvent(
                selectedItem,
                GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + (response.data?.sent),
                listTypeName
            )

            val typeAnalytics = when (val item = selectedViewData) {
                is PropertyViewData -> "list"
                is CarouselCardModel -> "list_carousal_${PropertyListType.toTrackingLabel(item.type)}"
                else -> ""
            }
            repository.sendPropertyEvent(
                "contact_owner",
                "contact_owner_" + (response.data?.sent),
                selectedItem,
                typeAnalytics
            )

            if (response.message == "success") {

                // The card's own type is preferred and PropertyTypeMapper fills in for a card
                // without one; the name drives openPlanPage and the success screen.
                val propertyTypeName = (selectedItem?.propertyType
                    ?: PropertyTypeMapper.getPropertyType()).name

                if (response.data?.message == "SENT") {
                    addContactedId(propertyId)

                    // -------- Local UI Update --------
                    when (val item = selectedViewData) {
                        is PropertyViewData -> {
                            // True removes the card's nudges as well as marking it contacted; that
                            // happens only for a live owner with chat via contact and hybrid chat
                            // on, when the tap came from the start-chat path.
                            updateSelectedItem(
                                selectedItem?.isLive == true &&
                                    isChatViaContactEnabled &&
                                    AppPreferences.getConfiguration().shouldDisplayHybridChat &&
                                    fromStartChat
                            )
                        }

                        is CarouselCardModel -> {
                            // Carousel cards are changed in place and the list is re-posted, since
                            // the card object is the one held inside the carousel row.
                            item.contacted = true
                            refreshPropertyList()
                        }

                        else -> {}
                    }

                    // The first contact of an id not yet in contactedPropertyIds empties that
                    // whole map and invalidates the cached user-contacts response.
                    if (!AppController.getInstance().contactedPropertyIds.containsKey(propertyId)) {
                        AppController.getInstance().contactedPropertyIds.clear()
                        AppUtilities2.getInstance().invalidateCache(ApiUrls.userProfileContactsUrl)
                    }

                    // -------- Chat / Success Flow --------
                    if (selectedItem?.isLive == true &&
                        isChatViaContactEnabled &&
                        AppPreferences.getConfiguration().shouldDisplayHybridChat
                    ) {
                        // Reached for a live owner with both chat switches on, and opens chat
                        // directly through _event with the property id; every other SENT goes to
                        // the contact-success flow with the plan returned by the server.
                        repository.sendListingEvent(
                            "message_owner",
                            "open_chat_directly_list",
                            selectedItem
                        )

                        _event.postValue(OneTimeEvent(propertyId))

                    } else {
                        openContactSuccessFlow(
                            "Owner Details Sent",
                            response.data?.message ?: "",
                            response.data?.userPlan
                                ?: "",
                            propertyId,
                            propertyTypeName
                        )
                    }
                    // After SENT the property is queued for a feedback prompt and the owner name
                    // is fetched for the geofence record.
                    selectedItem?.let { saveFeedbackItemToAsk(it) }
                    checkOwnerContacted(propertyId)

                } else if (response.data?.message == "LIMIT_EXCEEDED") {
                    // LIMIT_EXCEEDED signals the limit and opens the plan page for the property
                    // type, e.g. BUY opens the residential buyer plan.
                    limitExceedEventMetro.postValue(OneTimeEvent(Unit))
                    openPlanPage(propertyTypeName)
                } else if (response.data?.message == "NO_PLAN_SELECTED") {
                    // enrollBasic counts only when it is present and true; it then adds
                    // deferBasicPlan=planpage_shown to the event and is passed on as the plan
                    // page's third argument.
                    val enrollBasic =
                        response.data?.enrollBasic != null && response.data?.enrollBasic == true
                    if (enrollBasic) {
                        val map = HashMap<String, String>()
                        map["deferBasicPlan"] = "planpage_shown"
                        AppUtilities2.getInstance().trackEventWithParams(
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CHOOSE_PLAN,
                            HashMap<String, String>(),
                            map
                        )
                    } else {
                        AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CHOOSE_PLAN
                        )
                    }

                    // The plan page here is the residential tenant URL with NbMyPlanActivity for
                    // any property type.
                    mutableChoosePlanEvent.postValue(
                        OneTimeEvent(
                            OpenPlanPageItem(
                                AppPreferences.getPlanUrls().nb_residential_tenant_url,
                                NbMyPlanActivity::class.java,
                                response.data?.enrollBasic != null && response.data?.enrollBasic == true
                            )
                        )
                    )

                } else if (response.data?.message?.contains("BROKER_NOTVERIFIED") == true) {
                    val ownerMessage = response.data?.message
                    val userPlan = response.data?.userPlan
                    // forceOldFlow is true, so the success screen opens directly without
                    // consulting canContactOwner.
                    openContactSuccessFlow(
                        "Owner details will be sent to your email/mobile soon",
                        ownerMessage ?: "",
                        userPlan ?: "",
                        propertyId,
                        propertyTypeName,
                        true
                    )
                } else if ("PHONE_NOTVERIFIED" == response.data?.message) {
                    // An unverified phone opens ChangeMobileNumberActivity with an empty bundle;
                    // the NRI variant below passes the missed-call number under NRI_MISSED_CALL.
                    mobileVerificationEvents.postValue(OneTimeEvent(
                        OpenIntentDataItem(
                            Bundle(), ChangeMobileNumberActivity::class.java
                        )
                    ))
                } else if ("PHONE_NOTVERIFIED_NRI" == (response.data?.message)) {
                    val bundle = Bundle()
                    bundle.putString("NRI_MISSED_CALL", response.data?.nriContactNumber)
                    mobileVerificationEvents.postValue(OneTimeEvent(
                        OpenIntentDataItem(
                            bundle, ChangeMobileNumberActivity::class.java
                        )
                    ))
                }
            } else if (response.message?.contains("Unknown account") == true) {
                this.mutableNavigation.postValue(OneTimeEvent(Unit))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        contactInProgress = false
    }

    /**
     * Logs the shortlist tap for a carousel card or a list card, updates what the card shows, then
     * hands over to onShortlistClicked with the object from before the toggle. Other row types are
     * ignored.
     */
    private fun handleShortlistClick(
        viewData: LayoutProvider,
        position: Int,
        bundle: Bundle?
    ) {

        var currentShortlistState = false
        val clickedItem: PropertyListItemSealed

        when (viewData) {

            is CarouselCardModel -> {
                val item = viewData
                val isShortlisted = item.shortlisted
                selectedItem = toListingItem(item)
                val action = "carousel_" + PropertyListType.toTrackingLabel(item.type) +
                        if (isShortlisted) "_shortlist" else "_unshortlist"

                repository.sendListingEvent(
                    "property_list",
                    action,
                    selectedItem
                )

                clickedItem = item
            }

            is PropertyViewData -> {
                val item = viewData
                currentShortlistState = item.shortlisted ?: false
                val entity = findNewPropertyItem(viewData) ?: return
                selectedItem = mergeListingItem(item, entity)

                val action =
                    if (currentShortlistState)
                        "property_card_unshortlist"
                    else
                        "property_card_shortlist"

                repository.sendListingEvent(
                    "property_list_card",
                    action,
                    selectedItem
                )

                // position must index this same list card in propertyItems; the old object is kept
                // as clickedItem so onShortlistClicked still sees the state before the flip, and a
                // null flag stays null in the copy.
                val prevData = propertyItems[position] as PropertyViewData
                clickedItem = prevData
                // Flip the shortlist flag shown on the card
                propertyItems[position] = (item.copy(
                    shortlisted = item.shortlisted?.let { !it }
                ))

                refreshPropertyList()

                // Set to true so that list cards let onShortlistClicked request a
                // similar-properties carousel; carousel cards keep false.
                currentShortlistState = true
            }

            else -> return
        }
        currentFilter = ListingAction.ShortListClicked
        selectedViewData = clickedItem
        onShortlistClicked(clickedItem, position, currentShortlistState)
    }


    /**
     * Callers pass the card's reqId, or an empty string when it has none, as typeContact, and an
     * empty typeContact sends nothing. value is encoded before sending, and the other values fill
     * the request together with the user, request source, locality and city; errors are only
     * logged.
     */
    private fun sendInstantContact(
        typeContact: String,
        value: String?,
        noOfTenants: Int?,
        age: Int?,
        job: Boolean
    ) {
        if (typeContact.isEmpty()) return

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val requestBody = InstantContactApiRequest(
                    AppPreferences.getUserId(),
                    AppUtilities2.getInstance().encodeValue(value),
                    age,
                    job,
                    noOfTenants,
                    AppUtilities2.getInstance().getRequestSource(),
                    locality?.placeId,
                    locality?.text,
                    AppPreferences.getSelectedCity().name
                )

                repository.updateInstantContact(typeContact, requestBody)

            } catch (t: Throwable) {
                CrashLogger.logException(t)
            }
        }
    }

    /**
     * Example: listingType 202 gives "DETAIL-BUY". Any value other than 201 to 204 leaves just
     * "DETAIL-".
     */
    val detailSource: String
        get() {
            var source = "DETAIL-"

            when (AppController.getInstance().listingType) {
                201 -> source += "RENT"
                202 -> source += "BUY"
                203 -> source += "PG"
                204 -> source += "FLATMATES"
            }

            return source
        }

    // ---------------------------------------------------------------------------------
    // Data / event holders
    // ---------------------------------------------------------------------------------

    private val viewModeUpdates = MutableLiveData<ListingViewMode>()


    private val intentEvent: LiveData<Intent> = intentData
    private val signupPromptEvent: LiveData<OneTimeEvent<Boolean>> = MutableLiveData()
    private val genericEvents: LiveData<OneTimeEvent<Unit>> = mutableNavigation
    private val toastEvent = MutableLiveData<OneTimeEvent<String>>()
    private val toastMessages: LiveData<OneTimeEvent<String>> = toastEvent
    private val dialogEvent = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    private val unitDetailsCompleted = MutableLiveData<OneTimeEvent<Resource<Boolean>>>()
    private val contactContextChanged = MutableLiveData<OneTimeEvent<Int>>()

    // ---------------------------------------------------------------------------------
    // UI-facing LiveData exposed to fragments
    // ---------------------------------------------------------------------------------

    val unitStatusEvents: LiveData<OneTimeEvent<Resource<Boolean>>> = unitDetailsCompleted

    var hasNextPage: Boolean = false
    private var selectedPosition: Int? = null


    fun getIntentEvent(): LiveData<Intent> = intentEvent
    fun getSignupPrompt(): LiveData<OneTimeEvent<Boolean>> = signupPromptEvent
    fun getToastMessages(): LiveData<OneTimeEvent<String>> = toastMessages
    fun getDialogEvents(): LiveData<OneTimeEvent<OpenIntentDataItem>> = dialogEvent
    /**
     * These getters hand out private holders; getPremiumPrompt reads mutableShortlistEvent, which
     * the StaticImageAdClick fallback sets after storing pendingRedirectLink.
     */
    fun getPremiumPrompt(): LiveData<OneTimeEvent<Boolean>> = premiumLiveOut

    fun isListingShown(): Boolean = listingShown

    // ---------------------------------------------------------------------------------
    // Data loading
    // ---------------------------------------------------------------------------------

    fun loadSearchData() {
        // Launches on Main and calls loadListing, which starts its own IO job and cancels any load
        // still running; with no searchData nothing is loaded.
        viewModelScope.launch(Dispatchers.Main) {
            searchData?.let { loadListing(it) }
        }
    }

    /**
     * True for listing type 201 when the premium filter is enabled and for 202 when the resale
     * premium filter is enabled; every other case is false.
     */
    fun isEligibleForPremium(): Boolean {
        return if (AppController.getInstance().listingType == 201 && AppPreferences.isPremiumFilterEnabled()) {
            true
        } else if (AppController.getInstance().listingType == 202 && AppPreferences.isPremiumFilterResale()) {
            true
        } else false
    }

    // ---------------------------------------------------------------------------------
    // Session handling
    // ---------------------------------------------------------------------------------

    fun showSignupPromptIfNeeded() {
        // Runs only for guests while hasNextPage is false: it records the prompt in
        // filterTipShown, which getHasMore reports, posts login request code 101, and logs two
        // signup events.
        viewModelScope.launch(Dispatchers.Main) {
            if (!AppController.getInstance().isLoggedIn && !hasNextPage) {
                filterTipShown = true
                postLoginRequestCode()
                repository.sendListingEvent("user_signup", "signup_popup", null)
                repository.sendListingEvent("property_list", "second_page_sign_up_open", null)
            }
        }
    }

    /**
     * Waits for RefreshUserAction, rebuilds the rows from the repository, then reselects the card
     * at selectedPosition. selectedPosition must have been set by an earlier card event and point
     * at a list card; setSelectedItem skips other rows and leaves selectedViewData unchanged for
     * the cast that follows.
     */
    fun refreshListings() {
        viewModelScope.launch(Dispatchers.Main) {
            launch { RefreshUserAction(this@ListingViewModel)() }.join()
            appendSearchResults(searchData, false)
            setSelectedItem(propertyItems.get(selectedPosition!!))
            selectedItemLive.value = selectedViewData as PropertyListItemSealed.PropertyViewData
        }
    }


    private var selectedLocality: LocalityObjForSearch? = null

    private var isFilterApplied2: Boolean = false
    private var listingShown = false

    private var action: String? = null
    private lateinit var activityName: String

    private val canContact: LiveData<Boolean> = MutableLiveData(true)
    /**
     * Default nbFr for contacts and detail opens; loadSearchData2 appends -nearby for the NEAR_BY
     * flow or swaps in carousel_society for TOP_SOCIETIES, and getNbFrSource returns it.
     */
    private var contactSource = "list-bottom"
    private val pageSize = 10

    private val didNumberSource: LiveData<String> = didNumber
    val shareItemLive = MutableLiveData<PropertyViewData>()
    private val poiUrl = MutableLiveData<String>()


    private val listingNavigation = MutableLiveData<NavigateToListingData>()

    private val itemLive: LiveData<NavigateToListingData> = listingNavigation



    private val mutableSearchDataUpdate = MutableLiveData<PropertySearchData?>()

    private val mutableShortlistEvent = MutableLiveData<OneTimeEvent<Boolean>>()

    private val mutableProgressVisible = MutableLiveData<OneTimeEvent<Boolean>>()


    /**
     * Set by JoinVisit to open_house or list-schedule-card; getLastSearchQuery returns it.
     */
    private var contactMessage = "over_all"

    /**
     * Entry point for every card event from the adapter. selectedPosition is stored first, for
     * every event, and refreshListings reads it later. Most branches check the row type and return
     * on a mismatch; a few cast directly and expect the adapter to send the matching row. LiveData
     * is set with value in most branches, so calls must come from the main thread.
     */
    override fun onUiActionWithState(position: Int, uiAction: ListingCardEvent, viewData: LayoutProvider, extra: Bundle?) {
        selectedPosition = position

        when (uiAction) {
            ListingCardEvent.RootClicked -> {
                if (viewData !is PropertyViewData && viewData !is PropertyMediaItemNew) {
                    return
                }
                currentFilter = ListingAction.OpenDetailsPage

                // Guests tapping a media item get the item on clickEvent with
                // LoginSignupEnum.DEFAULT instead of the details page; guests tapping a list card,
                // and all logged-in users, go on to onPropertyClick.
                if (!AppController.getInstance().isLoggedIn) {

                    if (viewData is PropertyMediaItemNew) {

                        currentViewData = viewData

                        val mediaClickItem = ClickPropertyItem(
                            viewData.propertyId,
                            "",
                            PropertyTypeMapper.getPropertyType()
                        )
                        mediaClickItem.loginEnum = LoginSignupEnum.DEFAULT
                        selectedItem = mediaClickItem

                        selectedItem?.let {
                            clickEvent.value = OneTimeEvent(it)
                        }
                        return
                    }
                }

                onPropertyClick(viewData, position)

            }

            ListingCardEvent.OpenNearBy -> {
                if (viewData is NearByPlaces) {
                    repository.sendListingEvent("property_list_card", "property_card_nearby_chip_click", null)
                    // The chip's data is serialized with Gson and reparsed as a JSONObject for the
                    // nearby search.
                    _nearbySearchJson.value = JSONObject(Gson().toJson(viewData))

                }
            }

            ListingCardEvent.OpenWeb -> {
                if (viewData is PropertyListItemSealed.DynamicAdServiceViewData) {
                    // Dynamic service ads post their redirection URL as it is; static-ad rows post
                    // only a non-null link.
                    _pageUrlForResult.value = viewData.redirectionUrl
                } else if (viewData is PropertyListItemSealed.DynamicAdsRequiredData) {
                    viewData.redirectionLink?.let {
                        _pageUrlForResult.value = it
                    }
                }

            }

            ListingCardEvent.ContactOwnerClick -> {
                onContactOwnerClicked(viewData, position, extra, contactSource, false)
            }

            ListingCardEvent.ShortListClicked -> {
                // Offline taps are dropped silently, before any state or tracking changes.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return
                }

                handleShortlistClick(viewData, position, extra)
            }

            ListingCardEvent.GetAlerts -> {
                repository.sendListingEvent("property_list", "get_alert_click", null)
                // User status 201 or 202 gets the recommender flow; any other user is sent the
                // current search on _filteredSearchData.
                if (AppController.getInstance().userStatus == 202 || AppController.getInstance().userStatus == 201) {
                    fetchSmartSearchRecommendations()
                } else {
                    _filteredSearchData.value = searchData
                }

            }

            ListingCardEvent.OpenChat -> {
                // Both card kinds log the same three events and emit the property id on
                // _chatActivityEvent; list cards do so only when their raw item is found.
                if (viewData is PropertyListItemSealed.PropertyViewData) {
                    val foundItem = findNewPropertyItem(viewData) ?: return


                    selectedItem = mergeListingItem(viewData, foundItem)

                    // Log contact event
                    selectedItem?.let {
                        repository.sendListingEvent("mycontacted_property", "mycontact_chat_open_rent", it)
                        repository.sendListingEvent("contacted_prop", "contacted_chat", selectedItem)
                        repository.sendListingEvent("property_list_card", "property_card_call", selectedItem)

                    }

                    _chatActivityEvent.value = OneTimeEvent(viewData.id)
                } else if (viewData is PropertyListItemSealed.CarouselCardModel) {
                    val listing = toListingItem(viewData)
                    selectedItem = listing
                    selectedItem?.let {
                        repository.sendListingEvent("mycontacted_property", "mycontact_chat_open_rent", it)
                        repository.sendListingEvent("contacted_prop", "contacted_chat", selectedItem)
                        repository.sendListingEvent("property_list_card", "property_card_call", selectedItem)

                    }
                    _chatActivityEvent.value = OneTimeEvent(viewData.id)
                }

            }

            ListingCardEvent.MediaClicked -> {
                // Media taps reuse the RootClicked handling with the same position and extras.
                onUiActionWithState(position, ListingCardEvent.RootClicked, viewData, extra)
            }

            ListingCardEvent.OpenVideo -> {
                if (viewData is PropertyMediaItemNew) {
                    _mediaItem.value = viewData
                }
            }

            ListingCardEvent.ShareProperty -> {
                if (viewData is PropertyViewData) {
                    // The card is published for sharing before the raw-item lookup, so sharing
                    // goes ahead even when that lookup fails; only the tracking event depends on
                    // it.
                    shareItemLive.value = viewData

                    val foundItem = findNewPropertyItem(viewData) ?: return

                    selectedItem = mergeListingItem(viewData, foundItem)

                    // Log share event
                    selectedItem?.let {
                        repository.sendListingEvent("property_list_card", "property_card_share", it)
                    }
                }
            }

            ListingCardEvent.RequestPhotos -> {
                if (viewData is PropertyViewData) {

                    // A photo request is sent at most once per card while photoRequested is
                    // false. position must index propertyItems, because the list slot is
                    // overwritten by that index.
                    if (!viewData.photoRequested) {
                        val foundItem = findNewPropertyItem(viewData) ?: return

                        currentFilter = ListingAction.RequestPhoto

                        selectedItem = mergeListingItem(viewData, foundItem)

                        // Mark the card as having a photo request sent
                        propertyItems[position] = viewData.copy(photoRequested = true)

                        // A copy with photoRequested set is kept aside as well as written into the
                        // list.
                        selectedViewData = viewData.copy(photoRequested = true)

                        requestPhotos(viewData.id, selectedItem!!)
                    }
                }
            }

            ListingCardEvent.GoPremiumBannerClick -> {
                // The adapter must send a GoPremiumItem with this event; any other row fails the
                // cast.
                _goPremiumItem.value = viewData as PropertyListItemSealed.GoPremiumItem
            }

            ListingCardEvent.WhatsAppAlertClose -> {
                // Closing records a timestamp and switching turns the toggle on with the source
                // androidApp-Listing; both drop the card when position is in range and re-post the
                // list either way.
                AppUtilities2.UserStatusHelper.markTimestamp()
                if (position >= 0 && position < propertyItems.size) {
                    propertyItems.removeAt(position)
                }
                mutableItems.value = propertyItems

            }

            ListingCardEvent.WhatsAppAlertSwitch -> {
                AppUtilities2.UserStatusHelper.updateToggle(true, "androidApp-Listing")
                if (position >= 0 && position < propertyItems.size) {
                    propertyItems.removeAt(position)
                }
                mutableItems.value = propertyItems

            }

            ListingCardEvent.JoinVisit -> {
                if (viewData is PropertyViewData) {
                    val foundItem = findNewPropertyItem(viewData) ?: return

                    selectedItem = mergeListingItem(viewData, foundItem)

                    // The label comes from the first nudge: OPEN_HOUSE gives open_house and
                    // anything else list-schedule-card. get(0) expects a non-empty list whenever
                    // nudgeData is present; a null list gives the second label.
                    contactMessage = if (viewData.nudgeData?.get(0)?.type == "OPEN_HOUSE") {
                        "open_house"
                    } else {
                        "list-schedule-card"
                    }

                    repository.sendListingEvent(
                        "property_list_card",
                        "property_card_schedule_visit",
                        selectedItem
                    )

                    // Act on the type of the first nudge, if there is one
                    viewData.nudgeData?.getOrNull(0)?.type?.let { type ->
                        if (type == "SCHEDULE_VISIT" || type == "OPEN_HOUSE") {
                            // SCHEDULE_VISIT and OPEN_HOUSE go to the highlight handler; any other
                            // nudge type starts a contact with source list-start-chat and
                            // fromStartChat set, one of the conditions handleContactOwnerResponse
                            // checks before dropping the nudges. With no nudge only the tracking
                            // event is sent.
                            selectedViewData = viewData
                            onHighlightClicked(selectedItem!!)
                        } else {
                            repository.sendListingEvent(
                                "property_list_highlight",
                                "highlight_start_chat",
                                selectedItem
                            )
                            contactInProgress = true
                            onContactOwnerClicked(viewData, position, extra, "list-start-chat", true)
                        }
                    }
                }
            }

            ListingCardEvent.SocietyBannerClicked -> {

                if (viewData !is PropertyListItemSealed.SocietyBannerModel) {
                    return
                }

                if (!TextUtils.isEmpty(viewData.url)) {
                    // The banner path is resolved against the base URL and marked hybrid without
                    // its own action bar; nbFr is carousel_builder when the search placeId
                    // contains _nbb in any letter case, spt_project_banner otherwise. An empty
                    // path posts nothing.
                    val uri = Uri.parse(ApiUrls.baseUrl + viewData.url)
                        .buildUpon()
                        .appendQueryParameter("hybridActionBar", "false")
                        .appendQueryParameter("isHybrid", "true")
                        .build()

                    var url = uri.toString()
                    val pSearch = searchData

                    url += if (pSearch?.placeId != null && pSearch.placeId!!.contains("_nbb", ignoreCase = true)) {
                        "&nbFr=carousel_builder"
                    } else {
                        "&nbFr=spt_project_banner"
                    }

                    _pageUrlForResult.value = url
                }

            }

            ListingCardEvent.TopCard -> {
                if (viewData is PropertyListItemSealed.CarouselCardModel) {
                    // Top-society cards open another listing with the card's mapped search and
                    // flow TOP_SOCIETIES, which loadSearchData2 turns into contactSource
                    // carousel_society; other types open the landing URL as a hybrid page when one
                    // is set.
                    if (viewData.type == PropertyListType.TOP_SOCIETIES) {

                        AppController.getInstance().refreshListing = false
                        repository.sendListingEvent(
                            "property_list",
                            "carousel_" + PropertyListType.toTrackingLabel(viewData.type) + "_open",
                            toListingItem(viewData)
                        )
                        listingNavigation.value = NavigateToListingData(AppUtilities2.mapTopSocietiesCard(viewData.searchParam, viewData.title), "TOP_SOCIETIES")
                    } else {

                        if (!TextUtils.isEmpty(viewData.landingUrl)) {
                            val urlBuilder = Uri.parse(ApiUrls.baseUrl + viewData.landingUrl)
                                .buildUpon()
                                .appendQueryParameter("hybridActionBar", "false")
                                .appendQueryParameter("isHybrid", "true")
                                .build()
                            _pageUrlForResult.value = urlBuilder.toString() + "&nbFr=carousel_builder"
                        }
                    }
                }
            }

            ListingCardEvent.RecoCard -> {

                if (viewData !is PropertyListItemSealed.CarouselCardModel) {
                    return
                }

                repository.sendListingEvent(
                    "property_list",
                    "carousel_" + PropertyListType.toTrackingLabel(viewData.type) + "_open",
                    toListingItem(viewData)
                )
                AppController.getInstance().refreshListing = false
                // No component is set on this intent, only extras; fromMetroHighlight2 is sent
                // under fromMetroHighlight, while fromMetroHighlight is sent under
                // fromMetroSearch.
                val intent = Intent()
                if (fromMetroHighlight2) {
                    intent.putExtra("fromMetroHighlight", true)
                }

                if (fromMetroLastSearchHighlight) {
                    intent.putExtra("fromMetroLastSearchHighlight", true)
                }

                if (fromMetroLastSearch) {
                    intent.putExtra("fromMetroLastSearch", true)
                }

                val props = Bundle().apply {
                    putSerializable("propertyId", viewData.id)
                    putSerializable("baseType", AppUtilities2.getInstance().listingTypeString)
                    putString("nbFr", "carousel_" + PropertyListType.toTrackingLabel(viewData.type))
                }
                intent.putExtras(props)

                if (fromMetroHighlight) {
                    intent.putExtra("fromMetroSearch", true)
                }
                intentData.value = intent
                cardOpened = true
            }

            ListingCardEvent.LostPropertiesCardClicked -> {

                if (viewData !is PropertyListItemSealed.CarouselCardModel) {
                    return
                }

                repository.sendListingEvent(
                    "property_list",
                    "carousel_" + PropertyListType.toTrackingLabel(viewData.type) + "_open",
                    toListingItem(viewData)
                )

                AppController.getInstance().refreshListing = false
                val intent = Intent()
                if (fromMetroHighlight2) {
                    intent.putExtra("fromMetroHighlight", true)
                }

                if (fromMetroLastSearchHighlight) {
                    intent.putExtra("fromMetroLastSearchHighlight", true)
                }

                if (fromMetroLastSearch) {
                    intent.putExtra("fromMetroLastSearch", true)
                }

                val props = Bundle().apply {
                    putSerializable("propertyId", viewData.id)
                    putSerializable("baseType", AppUtilities2.getInstance().listingTypeString)
                    putString("nbFr", "carousel_" + PropertyListType.toTrackingLabel(viewData.type))
                }
                intent.putExtras(props)
                if (fromMetroHighlight) {
                    intent.putExtra("fromMetroSearch", true)
                }
                intentData.value = intent
                cardOpened = true
            }

            ListingCardEvent.ViewAllClicked -> {

                if (viewData !is PropertyListItemSealed.CarouselMapModel) {
                    return
                }

                repository.sendListingEvent(
                    "property_list",
                    "carousel_" + PropertyListType.toTrackingLabel(viewData.type) + "_open",
                    null
                )

                // RECOMMENDED runs the recommender, INFULENCER_RECOMMENDATION reopens the listing
                // with the carousel's budget range, and POI_CARDS opens the view-all page for the
                // lowercased location names and city; other types only log. POI_CARDS needs
                // searchData to be set because of the !!.
                when (viewData.type) {
                    PropertyListType.RECOMMENDED -> {
                        fetchSmartSearchRecommendations()
                    }

                    PropertyListType.INFULENCER_RECOMMENDATION -> {
                        applyHigherBudgetRange(viewData.metaData?.budgetRange)
                    }

                    PropertyListType.POI_CARDS -> {
                        val path = searchData!!.searchLocationNames.lowercase(Locale.getDefault())
                        val city = searchData!!.selectedCity?.name?.lowercase(Locale.getDefault())
                        val url = buildViewAllUrl(path, city)
                        _pageUrlForResult.value = url
                    }

                    else -> Log.e(TAG, "onUIAction: Click not handled")
                }
            }

            ListingCardEvent.NearByLocality -> {

                if (viewData !is PropertyListItemSealed.NearByLocalitiesData) {
                    return
                }

                // Builds a one-locality search from the chip. Its display text is the part of the
                // name before the first comma, e.g. Baker Street, London gives Baker Street, and a
                // missing centre gives 0.0 for both coordinates. The map is also written into
                // AppController before the listing reopens with flow NORMAL.
                val localityMap = hashMapOf<String, LocalityObjForSearch>()
                val localityObj = LocalityObjForSearch()
                localityObj.latitude = viewData.center?.lat ?: 0.0
                localityObj.longitude = viewData.center?.lon ?: 0.0
                localityObj.placeId = viewData.id
                localityObj.searchToken = viewData.name
                localityObj.text = viewData.name?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(0)
                localityMap[localityObj.placeId] = localityObj

                val searchData = PropertySearchData().apply {
                    placeId = viewData.id ?: ""
                    searchToken = viewData.name ?: ""
                    latitude = viewData.center?.lat ?: 0.0
                    longitude = viewData.center?.lon ?: 0.0
                    this.localityMap = localityMap
                    AppController.getInstance().updateLocalityMap(localityMap)
                    searchLocationNames = viewData.name ?: ""
                }
                listingNavigation.value = NavigateToListingData(searchData, "NORMAL")
            }

            ListingCardEvent.PostYourRequirementProp -> {
                // Publishes the current search, possibly null, on searchDataUpdate.
                mutableSearchDataUpdate.value = searchData
            }

            ListingCardEvent.StaticImageAdClick -> {
                if (viewData !is PropertyListItemSealed.DynamicAdsRequiredData) {
                    return
                }

                when {
                    // Branch order matters because the first match wins. A PYP ad name opens
                    // post-property even if its link is a site URL. A site URL that is not hybrid
                    // opens through _pageUrlForResult. Anything else, including a null link, is stored in
                    // AppController.pendingRedirectLink and signalled through
                    // mutableShortlistEvent.
                    AppUtilities2.getInstance().isPypProperty(viewData.adName) -> {
                        dialogLive.value = OneTimeEvent(
                            OpenNativeActData(ActivityRoute.NBPostPropertyDetailStep1, viewData.redirectionLink)
                        )
                    }

                    AppUtilities2.getInstance().isMetroProperty(viewData.adName) -> {
                        dialogLive.value = OneTimeEvent(
                            OpenNativeActData(ActivityRoute.NBSearchPropertyActivity, viewData.redirectionLink)
                        )
                    }

                    viewData.redirectionLink != null &&
                        AppUtilities2.getInstance().isNobrokerUrl(viewData.redirectionLink) &&
                        !AppUtilities2.getInstance().isHybridUrl(viewData.redirectionLink) -> {
                        _pageUrlForResult.value = viewData.redirectionLink!!
                    }

                    else -> {
                        AppController.getInstance().pendingRedirectLink = viewData.redirectionLink
                        mutableShortlistEvent.value = OneTimeEvent(true)
                    }
                }
            }

            ListingCardEvent.PoiCard -> {
                if (viewData is PropertyListItemSealed.PoiAdItem) {
                    // Builds a fixed capture URL with propertyType rent, the selected city's key,
                    // the user id and showMap, and posts it to poiUrl; other row types are
                    // ignored.
                    val url = "https://www.listings.example/capture/poi?" +
                            "propertyType=rent" +
                            "&city=" + AppPreferences.getSelectedCity().key +
                            "&userId=" + AppPreferences.getUserId() +
                            "&showMap=true"
                    poiUrl.value = url
                }
            }

            ListingCardEvent.AddNote -> {
                // The position is kept for markNoteAdded, and the card is selected and emitted on
                // clickedItem.
                addNotePosition = position
                setSelectedItem(viewData)
            }

            ListingCardEvent.PersonalizedRecommendationItemClicked -> {

                if (viewData !is PropertyListItemSealed.PersonalizedRecommendationsData) {
                    return
                }

                // Starts a fresh search on each tap. Without a component link, the current
                // search's budget, coordinates, city and localities are copied in, filter maps and
                // retained keys are applied, and the listing reopens with flow
                // FROM_LISTING_TO_LISTING; with a link, query parameters are added to the link
                // instead and it opens as a page.
                currentSearch = PropertySearchData()

                if (viewData.componentData?.link.isNullOrEmpty()) {
                    val filters = parseFilterList(viewData.retainingFilters)
                    currentSearch.minValue = searchData?.minValue ?: 0
                    currentSearch.maxValue = searchData?.maxValue ?: 0
                    currentSearch.latitude = searchData?.latitude ?: 0.0
                    currentSearch.longitude = searchData?.longitude ?: 0.0
                    currentSearch.selectedCity = searchData?.selectedCity
                    currentSearch.localityMap = searchData?.localityMap ?: emptyMap()
                    currentSearch.searchLocationNames = searchData?.searchLocationNames ?: ""

                    // The commercial product types fill commercialPropertyMap. Every other
                    // product type, including a null one, fills residentPropertyMap.
                    // The parser result must be non-null because of the !!.
                    when (searchData?.productType) {
                        PropertyItem.ProductType.COMMERCIAL_RENT, PropertyItem.ProductType.COMMERCIAL_SALE,
                        PropertyItem.ProductType.COMMERCIAL_BUY -> {
                            currentSearch.commercialPropertyMap =
                                AppUtilities2.getInstance().parseSearchFilters(
                                    repository.buildSearchUrl(currentSearch, 1),
                                    true
                                )!!
                        }

                        else -> {
                            currentSearch.residentPropertyMap =
                                AppUtilities2.getInstance().parseFilterParams(
                                    repository.buildSearchUrl(currentSearch, 1),
                                    true
                                )!!
                        }
                    }

                    // Each retained key copies from the current search: type copies type_property,
                    // searchParams copies searchParams, and any other key takes the card's own
                    // searchParams when set, else the current ones. Nothing is copied while
                    // searchData is null.
                    filters.forEach { filter ->
                        searchData?.let {
                            when {
                                filter.equals("type", ignoreCase = true) -> {
                                    currentSearch.type_property = it.type_property
                                }

                                filter.equals("searchParams", ignoreCase = true) -> currentSearch.searchParams = it.searchParams
                                else -> {
                                    if (!viewData.searchParams.isNullOrEmpty()) {
                                        currentSearch.searchParams = viewData.searchParams!!
                                    } else {
                                        currentSearch.searchParams = it.searchParams
                                    }
                                }
                            }
                        }
                    }

                    // The card's filter string is matched by substring. Example:
                    // availability=within_15_days&furnishing=SEMI_FURNISHED sets
                    // withinfifteencheck and semi. Availability values are tried in a fixed order
                    // and the first hit wins; furnishing values ignore letter case, the keys do
                    // not.
                    if (!TextUtils.isEmpty(viewData.filters)) {
                        currentSearch.combinedFilters = viewData.filters!!

                        if (viewData.filters!!.contains("isScheduleVisitPropertyFilter=true", ignoreCase = true)) {
                            currentSearch.scheduleVisitPropertyFilter = true
                        }
                        if (viewData.filters!!.contains("availability")) {
                            when {
                                viewData.filters!!.contains("immediate") ->
                                    currentSearch.residentPropertyMap["immidiateCheck"] = true
                                viewData.filters!!.contains("within_15_days") ->
                                    currentSearch.residentPropertyMap["withinfifteencheck"] = true
                                viewData.filters!!.contains("within_30_days") ->
                                    currentSearch.residentPropertyMap["withThirtycheck"] = true
                                viewData.filters!!.contains("after_30_days") ->
                                    currentSearch.residentPropertyMap["afterThirtycheck"] = true
                            }
                        }
                        if (viewData.filters!!.contains("furnishing")) {
                            when {
                                viewData.filters!!.contains("FULLY_FURNISHED", ignoreCase = true) ->
                                    currentSearch.residentPropertyMap["full"] = true
                                viewData.filters!!.contains("SEMI_FURNISHED", ignoreCase = true) ->
                                    currentSearch.residentPropertyMap["semi"] = true
                                viewData.filters!!.contains("NOT_FURNISHED", ignoreCase = true) ->
                                    currentSearch.residentPropertyMap["notfurnished"] = true
                            }
                        }

                        if (viewData.filters!!.contains("floor")) {
                            // floor=1,3 sets floor1to3 and floor=0,0 floorGround. Any other pair,
                            // e.g. floor=10,12, sets floorCustom and maps 10 and 12 to spinner
                            // indexes. The split runs on the whole filter string with floor=
                            // removed, so a custom floor needs two comma-separated values; a
                            // single value has no floorList[1].
                            val floorFilter = viewData.filters!!.replace("floor=", "")
                            val floorList = floorFilter.split(",")
                            if (floorList.isNotEmpty()) {
                                when {
                                    viewData.filters!!.contains("1,3") -> currentSearch.residentPropertyMap["floor1to3"] = true
                                    viewData.filters!!.contains("4,6") -> currentSearch.residentPropertyMap["floor4to6"] = true
                                    viewData.filters!!.contains("7,9") -> currentSearch.residentPropertyMap["floor7to9"] = true
                                    viewData.filters!!.contains("0,0") -> currentSearch.residentPropertyMap["floorGround"] = true
                                    else -> {
                                        currentSearch.residentPropertyMap["floorCustom"] = true
                                        currentSearch.floorsMinPosition =
                                            AppUtilities.getSpinnerIndex(floorList[0], false)
                                        currentSearch.floorsMaxPosition =
                                            AppUtilities.getSpinnerIndex(floorList[1])
                                    }
                                }
                            }
                        }
                    }

                    listingNavigation.value =
                        NavigateToListingData(currentSearch, "FROM_LISTING_TO_LISTING")
                } else {
                    if (!TextUtils.isEmpty(viewData.componentData?.link)) {
                        // Each retained key appends a query parameter to the link and blank values
                        // are skipped, e.g. key type with type_property BHK2 appends &type=BHK2.
                        // With at least one retained key, a current search and non-empty card
                        // filters, those filters are appended raw after an ampersand; city and the
                        // current searchParams then go through addQueryParam before the URL is
                        // posted.
                        val sb = StringBuilder()
                        var linkUrl = viewData.componentData?.link ?: ""
                        val retainedKeys = parseFilterList(viewData.retainingFilters)
                        for (key in retainedKeys) {
                            val pSearch = searchData
                            if (pSearch != null) {
                                currentSearch.selectedCity = searchData?.selectedCity
                                currentSearch.localityMap = searchData?.localityMap ?: emptyMap()
                                currentSearch.searchLocationNames = searchData?.searchLocationNames ?: ""
                                when {
                                    key.equals("type", ignoreCase = true) -> {
                                        sb.appendQueryParam("type", pSearch.type_property)
                                    }

                                    key.equals("searchParams", ignoreCase = true) -> {
                                        sb.appendQueryParam("searchParam", pSearch.searchParams)
                                    }

                                    else -> {
                                        if (!viewData.searchParams.isNullOrEmpty()) {
                                            sb.appendQueryParam("searchParam", viewData.searchParams!!)
                                        } else {
                                            sb.appendQueryParam("searchParam", pSearch.searchParams)
                                        }
                                    }
                                }
                            }
                        }
                        if (retainedKeys.isNotEmpty() && searchData != null && !TextUtils.isEmpty(viewData.filters)) {
                            sb.append("&" + viewData.filters)
                        }

                        linkUrl += sb.toString()

                        val url = AppUtilities2.getInstance().addQueryParam(
                            linkUrl,
                            "city",
                            AppPreferences.getSelectedCity()?.name
                        )
                        val replaceCity = AppUtilities2.getInstance().addQueryParam(
                            url,
                            "searchParam",
                            searchData?.searchParams ?: ""
                        )

                        _pageUrlForResult.value = replaceCity
                    }
                }
            }

            ListingCardEvent.AssistancePlanAdClick -> {
                if (viewData is PropertyListItemSealed.AssistancePlanAdData) {
                    // Tracking runs on the Default dispatcher through
                    // AssistancePlanAdClickTracker; nothing else happens on this tap.
                    viewModelScope.launch(Dispatchers.Default) {
                        AssistancePlanAdClickTracker(
                            viewData,
                            position,
                            this@ListingViewModel
                        )()
                    }
                }
            }

            ListingCardEvent.PendingCardCallClick -> {

                // Pending-call cards publish their number, or an empty string, on dialNumber.
                didNumber.value = (viewData as CarouselCardModel).didNumber ?: ""

            }

            ListingCardEvent.PendingCardDislike -> {

                // Sends the reject for this card and logs the current NOT_CONTACTED_PROPERTIES
                // entry; carouselMap must be non-null here, and the card is left in the list.
                val cardData = (viewData as CarouselCardModel)

                fetchPendingCallStatus(cardData.id)
                val mMap = repository.carouselMap!!
                CrashLogger.logDebug(
                    "pending_calls",
                    "card list: ${mMap["NOT_CONTACTED_PROPERTIES"]}"
                )

            }

            ListingCardEvent.PendingCardClick -> {

                val cardData = (viewData as CarouselCardModel)

                val intent = Intent()
                // Opens details with only the id and base type; unlike the carousel handlers, no
                // metro extras are added.
                val bundle = Bundle().apply {
                    putSerializable("propertyId", cardData.id)
                    putSerializable(
                        "baseType",
                        AppUtilities2.getInstance().listingTypeString
                    )
                }
                intent.putExtras(bundle)

                intentData.value = intent

            }

            ListingCardEvent.UnsubscribeClicked ->{
                val data = (viewData as InstantContactModel)
                // Unsubscribe sends the card's reqId with every other value empty and job set to
                // true.
                sendInstantContact(data.reqId ?: "", null, null, null, true)
            }

            ListingCardEvent.RequirementsEdited,ListingCardEvent.UndoClicked ->{
                val data = (viewData as InstantContactModel)
                // Values go by position: bhkType as value, maxRent as noOfTenants, minRent as age,
                // and unSubscribe, false when null, as job.
                sendInstantContact(data.reqId ?: "",
                    data.bhkType, data.maxRent, data.minRent, data.unSubscribe ?: false)
            }

            ListingCardEvent.RequirementsSubmitted ->{
                val data = (viewData as InstantContactModel)
                requestInstantContact(data.bhkType, data.maxRent, data.minRent, data.unSubscribe ?: false)
            }

            else -> {}
        }
    }

    private var isSponsored = false
    lateinit var propertySearchData2: PropertySearchData
    private val listType: String = "list"

    private var lastNbFr: String = ""
    private var lastFromLead: Boolean = false

    private val itemsLiveData: LiveData<List<PropertyListItemSealed>> = mutableItems
    val shortlistCoachMarkTrigger = MutableLiveData(false)
    private val shortlistCoachMarkLive: LiveData<Boolean> = shortlistCoachMarkTrigger
    private val currentFlow: LiveData<PropertyListItemSealed.PropertyViewData?> = MutableLiveData()
    private val pageUrlForResultLive: LiveData<String> = _pageUrlForResult


    private val searchDataOut: LiveData<PropertySearchData?> = mutableSearchDataUpdate
    private val dialogLiveOut: LiveData<OneTimeEvent<OpenNativeActData>> = dialogLive
    private val premiumLiveOut: LiveData<OneTimeEvent<Boolean>> = mutableShortlistEvent
    private val sessionLiveOut: LiveData<OneTimeEvent<Boolean>?> = mutableProgressVisible
    private val adLiveOut: LiveData<OneTimeEvent<Boolean>?> = adLive

    /**
     * Read-only views over holders declared elsewhere; several names differ from their source,
     * e.g. dialNumber reads didNumber, uiState reads listingNavigation, itemActionState reads
     * mutableCardClick and contactSucceeded reads mutableContactSuccess.
     */
    val dialNumber: LiveData<String> get() = didNumberSource
    val pageUrl: LiveData<String> get() = pageUrlLive
    val pageUrlForResultOut: LiveData<String>get() = pageUrlForResultLive
    val dialogState: LiveData<OneTimeEvent<OpenNativeActData>>get() = dialogLiveOut
    val nearbySearch: LiveData<JSONObject>get() = nearbySearchJson
    val clickedItem: LiveData<OneTimeEvent<PropertyListItemSealed.PropertyViewData>> get() = itemEventLive
    val loginRedirectEvent: LiveData<OneTimeEvent<OpenIntentDataItem>> get() = loginRedirect
    val openChoosePlan: LiveData<OneTimeEvent<OpenPlanPageItem>>get() = mutableChoosePlanEvent
    val searchDataUpdate: LiveData<PropertySearchData?>get() = searchDataOut
    val itemActionState: LiveData<OneTimeEvent<ClickPropertyItem>>get() = cardClick
    val videoItem: LiveData<PropertyMediaItemNew>get() = mediaItem
    val listPageSize: Int get() = pageSize
    val sessionState: LiveData<OneTimeEvent<Boolean>?>get() = sessionLiveOut
    val contactSucceeded: LiveData<OneTimeEvent<Boolean>>get() = contactSuccess
    val itemClickState: LiveData<OneTimeEvent<ClickPropertyItem>> get() = cardEvent
    val refreshState: LiveData<OneTimeEvent<Unit>>get() = refreshLive
    val uiState: LiveData<NavigateToListingData>get() = itemLive
    val selectedItemPosition: Int? get() = selectedPosition
    val currentSearchData: PropertySearchData? get() = searchData
    val listViewData: LayoutProvider? get() = currentViewData

    // Records when the property was first interacted with and queues it for a later feedback prompt.
    fun saveFeedbackItemToAsk(propertyItem: ClickPropertyItem) {
        val bundle = Bundle()
        bundle.putString("id", propertyItem.id)
        bundle.putString("lat", "" + propertyItem.address?.latitude.toString())
        bundle.putString("lng", "" + propertyItem.address?.longitude.toString())
        // The first-interaction time is written only once per id, while the feedback entry below
        // is replaced on every call.
        val interactedTimeMap = AppPreferences.getPropertyInteractedTime()
        if (!interactedTimeMap.containsKey(propertyItem.id)) {
            interactedTimeMap[propertyItem.id] = System.currentTimeMillis()
            AppPreferences.savePropertyInteractedTime(interactedTimeMap)
        }
        val feedbackItemsToAsk = AppPreferences.getPropertyFeedbacksToAsk()!!
        // The entry keeps the title up to the first comma, e.g. 2 BHK Flat, Main Road gives 2 BHK
        // Flat, plus the locality, the price as text, the first photo's thumbnail and the list of
        // every photo's thumbnail.
        feedbackItemsToAsk[propertyItem.id] = PropertyFeedbackItemToAsk(
            propertyItem.id,
            AppPreferences.getUserId(),
            propertyItem.title.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0],
            propertyItem.address?.locality,
            "",
            "" + propertyItem.price,
            "" + propertyItem.media?.photos?.getOrNull(0)?.imagesMap?.thumbnail,
            propertyItem.media?.photos?.map { photo -> photo?.imagesMap?.thumbnail ?: "" } as ArrayList<*>
        )
        AppPreferences.savePropertyFeedbacksToAsk(feedbackItemsToAsk)
    }

    /**
     * Refetches the user-specific property data on IO and rebuilds the rows from the repository's
     * current page without running a new search.
     */
    fun reloadProperty() {
        viewModelScope.launch(Dispatchers.IO) {
            repository.fetchUserSpecificPropertyData()
            appendSearchResults(searchData, false)
        }
    }

    /**
     * Unless forceLoad is set, it only hides the spinner when the first page has not been
     * appended, the repository reports the last page or a search is running. Otherwise pageIndex
     * goes up before the fetch, so the first call after a search asks for page 2, which is tracked
     * once per search as list_next_page_load.
     */
    fun loadNextPage(showProgress: Boolean, forceLoad: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // searchData is captured once so the fetch and the append use the same search object
            // even if onSearchDataChanged replaces it meanwhile.
            val searchDataCopy = searchData
            if ((!hasLoadedResults || repository.lastPageReached || isSearching) && !forceLoad) {
                updateProgress2(false)
                return@launch
            }
            if (showProgress) {
                updateProgress2(true)
            }
            pageIndex += 1
            if (pageIndex == 2) {
                trackEvent("page_open", "list_next_page_load")
            }
            firstPageLoaded = true

            // Awaiting here keeps the append after the fetch has finished.
            async {
                FetchPropertiesAction(this@ListingViewModel, searchDataCopy)()
            }.await()
            appendSearchResults(searchDataCopy, false)
        }
    }

    /**
     * Builds the tracking URL from the ad values and sends it; only adName and adSpaceName are
     * URL-encoded, the other values are joined as they are, so a null one becomes the text null.
     * Failures are only logged.
     */
    suspend fun analToTrackAdClick(
        po: String?,
        pa: String?,
        ppo: String?,
        adSpaceName: String?,
        adSpaceId: String?,
        adName: String?,
        adId: String?
    ) {
        val url = "https://www.property-portal.example/analytics/bk?po=" + po + "&pa=" + pa + "&ppo=" + ppo +
            "&pi=" + Uri.encode(adName) + "&ad_space_name=" + Uri.encode(adSpaceName) + "&ad_id=" + adId + "&ad_space_id=" + adSpaceId
        try {
            analyticsRepository.sendAnalyticsUrl(url)
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }


    /**
     * Blank values are skipped, and values are appended without encoding.
     */
    fun StringBuilder.appendQueryParam(name: String, value: String) {
        if (!value.isBlank()) {
            append("&$name=$value")
        }
    }

    /**
     * Sends a property event with the item's type, locality, city, price and attribute details; a
     * null item sends nothing.
     */
    fun logPropertyEvent(
        viewData: ClickPropertyItem?,
        category: String?,
        action: String?,
        label: String?, ) {
        viewData ?: return
        AppUtilities2.getInstance()
            .trackPropertyEvent(category,
                action,
                viewData.id,
                viewData.propertyType?.name
                , viewData.address?.locality,
                viewData.address?.city,
                "" + viewData.price,
                viewData.attributes?.commercialPropertyTypeDesc
                ,viewData.attributes?.buildingType,
                viewData.attributes?.furnishing, label)
    }


    /**
     * Stores its arguments for retryContactOwner, then calls the server on IO. A success goes to
     * handleContactOwnerResponse on that IO coroutine; a failure is only logged, so no result
     * event reaches the screen.
     */
    fun contactOwner(propertyId: String, nbFr: String, fromLead: Boolean, deferBasicPlan: String) {
        lastPropertyId = propertyId
        lastNbFr = nbFr
        lastFromLead = fromLead

        viewModelScope.launch(Dispatchers.IO) {
            val result = apiService.contactOwner(propertyId, nbFr, deferBasicPlan)

            result.onSuccess { response -> handleContactOwnerResponse(response, fromLead) }
            result.exceptionOrNull()?.let { throwable -> Log.e(listType, "doContactOwner: ${throwable.message}") }
        }
    }

    /**
     * Repeats the last contact with deferBasicPlan false; before any contact it sends an empty
     * property id.
     */
    fun retryContactOwner() {
        contactOwner(lastPropertyId, lastNbFr, lastFromLead, "false")
    }

    /**
     * While isEmpty is set this does nothing; otherwise it clears filtersApplied and reloads the
     * current search.
     */
    fun refreshIfIdle() {
        if (isEmpty) return
        filtersApplied = false
        loadSearchData()
    }

    /**
     * Toggles the stored selection from its own flag: true sends UN_MARK, false or null sends
     * MARK, both with shouldCallTransform true; other selections are ignored.
     */
    fun toggleShortlist() {
        val item = selectedViewData
        if (item is PropertyListItemSealed.PropertyViewData || item is PropertyListItemSealed.CarouselCardModel) {
            if (item is PropertyListItemSealed.PropertyViewData) {
                item.id
            } else if (item is PropertyListItemSealed.CarouselCardModel) {
                item.id
            }

            val isCurrentlySaved =
                if (item is PropertyListItemSealed.PropertyViewData)
                    item.shortlisted
                else if (item is PropertyListItemSealed.CarouselCardModel)
                    item.shortlisted
                else
                    false

            if (isCurrentlySaved == true) {
                updateItemMark(selectedViewData as PropertyListItemSealed, FavoriteAction.UN_MARK.value, true)
            } else {
                updateItemMark(selectedViewData as PropertyListItemSealed, FavoriteAction.MARK.value, true)
            }
        }
    }




    /**
     * Resends the photo request for the current selectedItem; with no selection nothing happens.
     */
    fun reloadSelectedItem() {
        val postId = selectedItem?.id ?: return
        requestPhotos(postId, selectedItem!!)
    }

    fun trackEvent(eventCategory: String, eventName: String) {
        repository.sendSearchEvent(eventCategory,eventName,searchData)
    }

    /**
     * While true, onSearchDataChanged and refreshIfIdle hold back reloading.
     */
    var isEmpty = false
    /**
     * Shared by the contact, shortlist, share, photo and chat handlers, with the last tap winning.
     * handleContactOwnerResponse reads it when the response arrives, so it must still describe the
     * contacted card then.
     */
    var selectedItem: ClickPropertyItem? = null
    /**
     * The row object of the current selection; updateSelectedItem and markSelectedItemSeen find
     * its slot in propertyItems by equality.
     */
    var selectedViewData: PropertyListItemSealed? = null
    var currentViewData: LayoutProvider? = null
    private var viewData: LayoutProvider? = null
    var deferBasicPlan = false
    var instantContact: PropertyListItemSealed.InstantContactModel? = null
    var fromMetroList = false
    var firstPageLoaded = false
    var fromMetroHighlight = false
    var fromMetroLastSearch = false
    var fromMetroLastSearchHighlight = false
    var isFilterApplied = false
    var isSelectionMode = false
    var fromNewListingActivity = false
    private var filterTipShown = false
    var filterLabels: MutableSet<String> = mutableSetOf()
    val viewMode: LiveData<ListingViewMode> = viewModeUpdates
    val isLoadingLiveData: LiveData<Boolean> = MutableLiveData(false)
    val clickedCard: LiveData<PropertyListItemSealed.PropertyViewData> = MutableLiveData()
    private val choosePlanEvent: LiveData<OneTimeEvent<OpenPlanPageItem>> = mutableChoosePlanEvent
    private val mutableContactSuccess = MutableLiveData<OneTimeEvent<Boolean>>()
    private val contactSuccess: LiveData<OneTimeEvent<Boolean>> = mutableContactSuccess
    private val mutableCardClick = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    private val cardClick: LiveData<OneTimeEvent<ClickPropertyItem>> = mutableCardClick
    private val mutableCardEvent = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    private val cardEvent: LiveData<OneTimeEvent<ClickPropertyItem>> = mutableCardEvent
    private val mutableOpenIntent = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    val openIntentEvent: LiveData<OneTimeEvent<OpenIntentDataItem>> = mutableOpenIntent
    val alertVisibility: LiveData<OneTimeEvent<Boolean>> = MutableLiveData()
    val loginRequestCode: LiveData<OneTimeEvent<Int>> = mutableLoginRequestCode
    val progressVisible: LiveData<OneTimeEvent<Boolean>> = mutableProgressVisible
    val highlightedCard: LiveData<PropertyListItemSealed.PropertyViewData> = MutableLiveData()
    var currentPage: Int = 0
        private set
    private var latestPin: String? = null

    /**
     * Sends a view event for each list card from startPosition up to but not including
     * endPosition; both ends must be valid indexes or nothing is sent. The index is also sent as
     * page and slot in tens, e.g. 12 gives 1 and 2.
     */
    fun trackPropertyViews(startPosition: Int, endPosition: Int) {
        if (startPosition < 0 || startPosition >= propertyItems.size || endPosition < 0 || endPosition >= propertyItems.size) {
            return
        }
        for (index in startPosition until endPosition) {
            val item = propertyItems[index]
            if (item is PropertyListItemSealed.PropertyViewData) {
                AppUtilities2.getInstance().sendEventWithParams(
                    AppPreferences.InteractionEventType.PROPERTY_VIEW,
                    item.propertyType.name,
                    item.id,
                    index.toString(),
                    (index / 10).toString(),
                    (index % 10).toString()
                )
            }
        }
    }

    // Cancels a running load, then loads the listing page for the given search in stages
    suspend fun loadListing(data: PropertySearchData) {
        if (loadJob?.isActive == true) {
            loadJob?.cancel()
        }
        // An active earlier load is cancelled before this one resets pageIndex and starts.
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            // isSearching stays true until the final append, which makes loadNextPage skip unless
            // forced.
            isSearching = true
            pageIndex = 1
            firstPageLoaded = false
            trackEvent("page_open", "list_page_load")
            // RefreshAction and saveSearchData run side by side and both must finish first;
            // SubmitSearchAction is then started without waiting, and the first append shows
            // whatever page the repository holds with showPropertyToast on.
            joinAll(
                async { RefreshAction(this@ListingViewModel)() },
                async { saveSearchData(data) }
            )
            launch { SubmitSearchAction(this@ListingViewModel, data)() }
            appendSearchResults(data, true)
            // Carousels, filter options, property data, search filters and coordinates load in
            // parallel; then the search results are joined and page 1 is rebuilt, replacing the
            // first append.
            joinAll(
                async { fetchCarouselMap(data) },
                async { loadFilterOptions() },
                async { getPropertyData(data) },
                async { loadSearchFilters(data) },
                async { loadSearchCoordinates(data) }
            )
            loadSearchResults(data).join()
            appendSearchResults(data, false)
            isSearching = false
        }
    }

    /**
     * Metro flags win in a fixed order, last-search highlight, then highlight, then last search,
     * each with a fixed label. Otherwise the caller's value is kept, replaced by metro_list_view
     * for metro lists or by carousal_ plus the card type's tracking label for carousel cards; e.g.
     * a list card in the nearby flow keeps list-bottom-nearby.
     */
    fun getFlowSpecificNbfr(propertyItem: PropertyListItemSealed?, pNbFr: String): String {
        return if (fromMetroLastSearchHighlight) {
            "ContinueMetroSearch_highlight"
        } else if (fromMetroHighlight) {
            "metro_highlight"
        } else if (fromMetroLastSearch) {
            "ContinueMetroSearch_list"
        } else {
            var nbfr = pNbFr
            if (fromMetroList) {
                nbfr = "metro_list_view"
            } else if (propertyItem is PropertyListItemSealed.CarouselCardModel) {
                nbfr = "carousal_" + PropertyListType.toTrackingLabel(propertyItem.type)
            }
            Log.d("######## ", "ListingViewModel#getFlowSpecificNbfr: =  $this")
            nbfr
        }
    }

    /**
     * Rebuilds the labels in a fixed order from the flags that are true, e.g. Budget and BHK set
     * give Budget then BHK Type, since the set keeps insertion order. With no search the old
     * labels stay.
     */
    fun updateFilterLabels() {
        if (searchData != null) {
            filterLabels.clear()

            if (searchData?.selectedFilterMap?.get("PlotArea") ?: false) {
                filterLabels.add("Plot Area")
            }
            if (searchData?.selectedFilterMap?.get("PriceRange") ?: false) {
                filterLabels.add("Price Range")
            }
            if (searchData?.selectedFilterMap?.get("Budget") ?: false) {
                filterLabels.add("Budget")
            }
            if (searchData?.selectedFilterMap?.get("BHK") ?: false) {
                filterLabels.add("BHK Type")
            }
            if (searchData?.selectedFilterMap?.get("RoomType") ?: false) {
                filterLabels.add("Room Type")
            }
            if (searchData?.selectedFilterMap?.get("Area") ?: false) {
                filterLabels.add("Area")
            }
            if (searchData?.selectedFilterMap?.get("BuildingType") ?: false) {
                filterLabels.add("Building Type")
            }
            if (searchData?.selectedFilterMap?.get("PropertyType") ?: false) {
                filterLabels.add("Property Type")
            }
            if (searchData?.selectedFilterMap?.get("PgFor") ?: false) {
                filterLabels.add("PG For")
            }
            if (searchData?.selectedFilterMap?.get("TenantType") ?: false) {
                filterLabels.add("Tenant Type")
            }
        }
    }

    // Inserts a similar-properties carousel at the given position unless one is already there
    fun loadSimilarProperties(position: Int, propertyId: String) {
        // The check looks only at the row at position itself. Cards are marked contacted and
        // shortlisted from the user data, and the carousel is inserted on Main only when it has
        // more than two cards and position is an existing index, so a position equal to the list
        // size adds nothing. Example: position 5 in 20 rows inserts it at 5 and moves the old row
        // 5 to 6.
        viewModelScope.launch(Dispatchers.IO) {
            if (propertyItems.getOrNull(position) is PropertyListItemSealed.CarouselMapModel) {
                val carouselItem = propertyItems.getOrNull(position) as PropertyListItemSealed.CarouselMapModel
                if (carouselItem.type == PropertyListType.SIMILAR_PROPERTIES) {
                    return@launch
                }
            }
            val url = String.format(ListingApiService.similarCarouselUrl, propertyId)
            repository.fetchCarousel(url)
                .onSuccess { response ->
                    val similarCarousel = response?.carouselMap?.get("SIMILAR_PROPERTIES")
                    if (similarCarousel != null) {
                        similarCarousel.type = PropertyListType.SIMILAR_PROPERTIES
                        similarCarousel.cards?.forEach { card ->
                            card?.type = PropertyListType.SIMILAR_PROPERTIES
                            card?.contacted = repository.getUserSpecificPropertyData()?.contacted?.contains(card?.id) ?: false
                            card?.shortlisted = repository.getUserSpecificPropertyData()?.shortlisted?.contains(card?.id) ?: false
                        }
                        viewModelScope.launch(Dispatchers.Main) {
                            if (position >= 0 && position < propertyItems.size) {
                                if (!similarCarousel.cards.isNullOrEmpty() && (similarCarousel.cards?.size ?: 0) > 2) {
                                    propertyItems.add(position, similarCarousel)
                                    mutableItems.postValue(propertyItems)
                                }
                            }
                        }
                    }
                }
                .onFailure { error ->
                    CrashLogger.logException(error)
                }
        }
    }

    /**
     * Sends false whenever isNearbyLocality is true, that is for an empty list or one ending in
     * nearby localities; otherwise sends show.
     */
    fun updateProgress2(show: Boolean) {
        if (isNearbyLocality()) mutableProgressVisible.postValue(OneTimeEvent(false))
        else mutableProgressVisible.postValue(OneTimeEvent(show))
    }

    // ---- functional data ----
    private var fromMetro = false








    private val loadingEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val clickEvent = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    val activityResult: LiveData<OneTimeEvent<OpenIntentDataItem>> = _activityEvent
    val limitExceededEvent = MutableLiveData<OneTimeEvent<Unit>>()
    val refreshLive: LiveData<OneTimeEvent<Unit>> = _refreshEvent
    val loadingLive = MutableLiveData<OneTimeEvent<Boolean>>()


    /**
     * Posts request code 101; within this class showSignupPromptIfNeeded is the caller.
     */
    fun postLoginRequestCode() {
        viewModelScope.launch {
            mutableLoginRequestCode.postValue(OneTimeEvent(101))
        }
    }

    fun getLastSearchQuery(): String?{
        return contactMessage
    }

    fun getListSize(): Int{
        return propertyItems.size
    }

    /**
     * Opens a card's details: a list card needs its raw item and logs a click, while a media item
     * supplies its own propertyId. The intent carries contactSource as nbFr, the id, the base type
     * and any metro flags, and goes out with postValue, which works from any thread. Afterwards a
     * similar-properties carousel is requested for the next row.
     */
    fun onPropertyClick(viewData: LayoutProvider, position: Int) {

        val propId = when (viewData) {

            is PropertyListItemSealed.PropertyViewData -> {
                val item = findNewPropertyItem(viewData) ?: return
                val clickItem = mergeListingItem(viewData, item)
                selectedItem = clickItem
                repository.sendListingEvent("property_list_card", "property_card_click", clickItem)
                viewData.id
            }

            is PropertyMediaItemNew -> {viewData.propertyId}

            else -> return
        }

        val intent = Intent()
        val bundle = Bundle()
        bundle.putString("nbFr", contactSource)
        bundle.putSerializable("propertyId", propId)
        val baseType = AppUtilities2.getInstance().listingTypeString
        bundle.putSerializable("baseType", baseType)
        if (fromMetroHighlight) intent.putExtra("fromMetroHighlight", true)
        if (fromMetroLastSearch) intent.putExtra("fromMetroLastSearch", true)
        if (fromMetroLastSearchHighlight) intent.putExtra("fromMetroLastSearchHighlight", true)
        intent.putExtras(bundle)
        intentData.postValue(intent)
        cardOpened = true
        AppUtilities2.getInstance().sendEventWithParams(
            AppPreferences.InteractionEventType.PROPERTY_CLICK,
            AppController.getInstance().getCurrentMode().name,
            propId,
            position.toString(),
            (position / 10).toString(),
            (position % 10).toString()
        )
        loadSimilarProperties(position + 1, propId)
    }


    /**
     * Reports whether showSignupPromptIfNeeded has set filterTipShown.
     */
    fun getHasMore(): Boolean  = filterTipShown


    /**
     * Marks the selected list card contacted and, when asked, clears its nudges. The slot is found
     * with indexOf, which uses data-class equality, so selectedViewData must still equal a row in
     * propertyItems; otherwise the index is -1 and the write throws.
     */
    fun updateSelectedItem(shouldRemoveStartChat: Boolean) {
        val index: Int
        val newNudgeData: List<NudgeData>?
        when (val model = selectedViewData) {
            is PropertyListItemSealed.PropertyViewData -> {
                index = propertyItems.indexOf(model)
                newNudgeData = if(shouldRemoveStartChat) null else model.nudgeData
                val newModel = (selectedViewData as PropertyListItemSealed.PropertyViewData).copy(contacted = true, nudgeData = newNudgeData)
                propertyItems[index] = newModel
                refreshPropertyList()
            }
            else -> {return}
        }
    }

    /**
     * Same lookup as updateSelectedItem but on IO, setting photoRequested; the selection must be a
     * list card that is still in the list.
     */
    fun markSelectedItemSeen(){
        viewModelScope.launch(Dispatchers.IO) {
            val selectedItemSealed : PropertyListItemSealed?
            selectedItemSealed = selectedViewData
            val index = propertyItems.indexOf(selectedItemSealed)
            val selectedItemCasted = selectedViewData as PropertyListItemSealed.PropertyViewData
            propertyItems[index] = selectedItemCasted.copy(photoRequested = true)
            refreshPropertyList()
        }
    }

    /** A note saved from a card's note sheet: that card is marked as having notes and redrawn. */
    fun markNoteAdded() {
        // addNotePosition must come from an AddNote event and point at a list card.
        propertyItems[addNotePosition] = (propertyItems[addNotePosition] as PropertyViewData).copy(hasNotes = true)
        refreshPropertyList()
    }

    /**
     * Returns the metro station data stored by applyMetroMapNavigation, or null before
     * loadSearchData2 has run.
     */
    fun getPageTitle(): String? {
        return cachedQuery
    }

    fun getNbFrSource(): String? {
        return contactSource
    }

     /**
      * Reads search, flow and the from_new_listing_activity flag from saved state and adjusts
      * contactSource: NEAR_BY appends -nearby, TOP_SOCIETIES replaces it with carousel_society.
      * Metro flags are read before the map check so that check can override fromMetroHighlight.
      */
     fun loadSearchData2(): PropertySearchData?{
        searchData = savedStateHandle.get<PropertySearchData>("property_search_data")
        flow = savedStateHandle.get<String>("flow") ?: "NORMAL"
        fromNewListingActivity = savedStateHandle.get<Boolean>("from_new_listing_activity") ?:  false
        contactSource = when (flow) {
            "NEAR_BY" -> contactSource + "-nearby"
            "TOP_SOCIETIES" -> "carousel_society"
            else -> contactSource
        }
        loadMetroFlags()
        applyMetroMapNavigation()
        return searchData
    }

    /**
     * Replaces the search and reloads it; while isEmpty is set it only marks filtersApplied and
     * waits. The loading event is posted in both cases.
     */
    fun onSearchDataChanged(propertySearchData: PropertySearchData){

        loadingEvent.postValue(OneTimeEvent(true))
        this.searchData = propertySearchData
        if(!isEmpty){
            adLive.postValue(OneTimeEvent(true))
            loadSearchData()
        }else{
            filtersApplied = true
        }
    }

    /**
     * Click model passed to login prompts, tracking and feedback; loginEnum is its one mutable
     * field, CONTACT_OWNER by default and DEFAULT for guest media taps.
     */
    data class ClickPropertyItem(
        val id: String,
        val title: String,
        val propertyType: PropertyCategory?,
        val contacted: Boolean? = null,
        val price: String? = null,
        val address: Address? = null,
        val attributes: Attributes? = null,
        val media: Media? = null,
        val isLive: Boolean? = null,
        var loginEnum : LoginSignupEnum = LoginSignupEnum.CONTACT_OWNER
    )


    /**
     * flow values used in this class are NORMAL, TOP_SOCIETIES and FROM_LISTING_TO_LISTING.
     */
    data class NavigateToListingData(
        val propertySearchData: PropertySearchData?,
        val flow: String?
    )

    /**
     * url is a plan URL for hybrid routes, the text list for native plan routes, or an ad
     * redirection link that may be null.
     */
    data class OpenNativeActData(
        val name: ActivityRoute,
        val url: String?
    )
}
