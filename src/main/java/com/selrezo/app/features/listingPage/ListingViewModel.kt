package com.selrezo.app.features.listingPage

import actions.ListingUiAction
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.net.safecall.PaymentViewModel
import base.ViewData
import com.selrezo.app.AppController
import com.selrezo.app.activities.BuyerPlansActivity
import com.selrezo.app.activities.CommercialBuyerPlansActivity
import com.selrezo.app.activities.CommercialTenantPlansActivity
import com.selrezo.app.activities.ContactOwnerSuccessActivity
import com.selrezo.app.activities.NbMyPlanActivity
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.OneTimeEvent
import common.ResultState
import app.postcontact.PostContactOwnerRepository
import handlers.UiActionHandler
import impressions.ImpressionApiRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.model.ActivityRoute
import listingmodels.ListingMetaData
import listingmodels.ListingUiState
import app.navigation.OpenIntentDataItem
import app.navigation.OpenPlanPageItem
import org.json.JSONArray
import org.json.JSONObject
import tracking.ImpressionTracker

/**
 * Backs the listing page. Continuous state is exposed as plain LiveData, while navigation, prompts
 * and contact results are wrapped in OneTimeEvent. All repository and impression calls run in
 * viewModelScope on the IO dispatcher, so they are cancelled when the ViewModel is cleared.
 */
class ListingViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val repo: ListingRepository,
    private val postContactOwnerRepository: PostContactOwnerRepository,
    private val impressionApiRepository: ImpressionApiRepository,
    private val application: Application
) : PaymentViewModel(), UiActionHandler<ListingUiAction> {

    companion object

    private var isRefreshing: Boolean = false
    private var pendingContactRequest: ContactRequest? = null
    private var selectedItem: PropertyListItemSealed? = null
    private var listingMetaData: ListingMetaData? = null
    private var fromNewListingActivity: Boolean = false
    private var isSearching: Boolean = false
    private var clickedPosition: Int? = null
    private var lastViewData: ViewData? = null
    private var isLoadingPage: Boolean = false
    private var isInstantContactShown: Boolean = false
    private var searchJob: Job? = null
    private var instantContact: PropertyListItemSealed.InstantContactModel? = null
    private var searchData: PropertySearchData? = null
    private var locality: LocalityObjForSearch? = null
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var currentSearch: PropertySearchData
    private var isLastPage: Boolean = false
    private var isScheduleCardShown: Boolean = false
    private var isFilterApplied: Boolean = false
    private var isNearbySearch: Boolean = false
    private var isMapView: Boolean = false
    private var isSortApplied: Boolean = false
    private var isEmpty: Boolean = false
    private var isShortlistFlow: Boolean = false
    private var isContactInProgress: Boolean = false
    private var isPremiumCardShown: Boolean = false
    private var isLoginPromptShown: Boolean = false
    private var canContactOwner: Boolean? = null

    private val logTag = "ListingViewModel"
    /**
     * Built on first use, not when the ViewModel is constructed.
     */
    private val impressionTracker by lazy { ImpressionTracker(impressionDataSource()) }
    private var searchSource = ""
    /**
     * Read once at construction; a later change to the preference is not seen by this instance.
     */
    private val chatViaContact = AppUtilities2.getBooleanPref("chat_via_contact", false)
    private var pageIndex = 1
    private var hasLoadedResults = true
    private var propertyItems: List<PropertyListItemSealed> = ArrayList()

    // Filters offered depend on the property type being browsed
    private var filterList: ArrayList<String> = when (AppController.getInstance().currentPropertyType) {
        201, 202 -> AppUtilities2.residentialFilterList()
        203 -> AppUtilities2.pgFilterList()
        204 -> AppUtilities2.flatMateFilterList()
        205, 206 -> AppUtilities2.commercialFilterList()
        207 -> AppUtilities2.plotFilterList()
        else -> AppUtilities2.genericFilterList()
    }
    /**
     * The insertion order of ids is kept, and a repeated id is stored only once.
     */
    private var viewedPropertyIds: MutableSet<String> = LinkedHashSet()

    private val _propertyList = MutableLiveData<List<PropertyListItemSealed>>()
    val propertyList: LiveData<List<PropertyListItemSealed>> = _propertyList
    private val _mediaItem = MutableLiveData<PropertyMediaItemNew>()
    val mediaItem: LiveData<PropertyMediaItemNew> = _mediaItem
    private val _listingUiState = MutableLiveData<ListingUiState>()
    val listingUiState: LiveData<ListingUiState> = _listingUiState
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    private val _isLoadingMore = MutableLiveData<Boolean>()
    val isLoadingMore: LiveData<Boolean> = _isLoadingMore
    private val _errorMessage = MutableLiveData<String>()
    val errorMessage: LiveData<String> = _errorMessage
    private val _listItemAction = MutableLiveData<PropertyListItemSealed.ListItemAction>()
    val listItemAction: LiveData<PropertyListItemSealed.ListItemAction> = _listItemAction
    private val _toastMessage = MutableLiveData<String>()
    val toastMessage: LiveData<String> = _toastMessage
    private val _bannerText = MutableLiveData<String>()
    val bannerText: LiveData<String> = _bannerText
    private val _analyticsJson = MutableLiveData<JSONObject>()
    val analyticsJson: LiveData<JSONObject> = _analyticsJson
    private val _filteredSearchData = MutableLiveData<PropertySearchData>()
    val filteredSearchData: LiveData<PropertySearchData> = _filteredSearchData
    private val _searchSelection = MutableLiveData<PropertySelectionState>()
    val searchSelection: LiveData<PropertySelectionState> = _searchSelection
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
    private val _contactResultEvent = MutableLiveData<OneTimeEvent<ResultState<Boolean>>>()
    val contactResultEvent: LiveData<OneTimeEvent<ResultState<Boolean>>> = _contactResultEvent
    private val _scrollPositionEvent = MutableLiveData<OneTimeEvent<Int>>()
    val scrollPositionEvent: LiveData<OneTimeEvent<Int>> = _scrollPositionEvent
    private val _updatedSearchData = MutableLiveData<PropertySearchData>()
    val updatedSearchData: LiveData<PropertySearchData> = _updatedSearchData
    private val _adNavigationEvent = MutableLiveData<OneTimeEvent<AdNavigation>>()
    val adNavigationEvent: LiveData<OneTimeEvent<AdNavigation>> = _adNavigationEvent
    private val _premiumEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val premiumEvent: LiveData<OneTimeEvent<Boolean>> = _premiumEvent
    private val _sessionEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val sessionEvent: LiveData<OneTimeEvent<Boolean>> = _sessionEvent
    private val _itemActionEvent = MutableLiveData<OneTimeEvent<PropertyListItemSealed.ListItemAction>>()
    val itemActionEvent: LiveData<OneTimeEvent<PropertyListItemSealed.ListItemAction>> = _itemActionEvent
    private val _successEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val successEvent: LiveData<OneTimeEvent<Boolean>> = _successEvent
    private val _carouselAction = MutableLiveData<PropertyListItemSealed.ListItemAction>()
    val carouselAction: LiveData<PropertyListItemSealed.ListItemAction> = _carouselAction
    private val _goPremiumItem = MutableLiveData<PropertyListItemSealed.GoPremiumItem>()
    val goPremiumItem: LiveData<PropertyListItemSealed.GoPremiumItem> = _goPremiumItem

    private var flow = "NORMAL"
    /**
     * Each ViewModel instance gets its own source string, which stays the same across pages.
     */
    private var pageIndexSource = "list-" + AppUtilities2.getUniqueId()
    /**
     * Fixed for the life of this ViewModel.
     */
    private val loginThreshold: Int = AppUtilities2.getAppConfig().getLoginThreshold()
    private var addNotePosition = -1
    private var scheduleCardSource = "list-schedule-card"
    private var lastCityName = ""
    private var lastPropertyId = ""

    private fun parseFilterList(retainingFilter: String?): List<String> {
        return try {
            // A null filter string is parsed as an empty string rather than skipped.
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

    private fun applyHigherBudgetRange(higherBudgetRange: String?) {
        if (higherBudgetRange == null) return
        // The global range is stored before the saved search is looked up, so it is set even when
        // no search is present.
        AppController.higherBudgetRange = higherBudgetRange
        savedStateHandle.f<PropertySearchData>("property_search_data")?.let { search ->
            search.setHigherRent(true)
            // The range arrives as "min,max"
            val numbers = higherBudgetRange.split(Regex(","))
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            search.setMinValue(search.getMinFromActualValue(numbers[0].toInt()))
            // The raw figures from the range go through the converters, so "10000,25000" hands
            // 10000 to getMinFromActualValue and 25000 to getMaxFromActualValue. The range needs
            // two comma-separated integers; a missing second part or a non-numeric part throws
            // here.
            search.setMaxValue(searchData!!.getMaxFromActualValue(numbers[1].toInt()))
            // The unconverted "min,max" string is kept alongside the converted min and max.
            search.setRent_property(higherBudgetRange)
            _searchSelection.o(PropertySelectionState(search, "NORMAL"))
        }
    }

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
            // The property type travels under the key "baseType", not "propertyType".
            putString("baseType", propertyType)
            putString("userPlanType", userPlan)
            putBoolean("fromListingPage", true)
        }
        val intentData = OpenIntentDataItem(bundle, ContactOwnerSuccessActivity::class.java)
        when {
            // canContactOwner has three states. Null goes through handleContactIntent, true goes
            // to the chat intent event, and false goes to the contact success event. forceOldFlow
            // skips the first two and always takes the contact success path.
            !forceOldFlow && canContactOwner == null -> handleContactIntent(OneTimeEvent(intentData))
            !forceOldFlow && canContactOwner == true -> _chatIntentEvent.o(OneTimeEvent(intentData))
            else -> _contactSuccessEvent.o(OneTimeEvent(intentData))
        }
    }

    private fun loadPropertyDetails(
        propertyId: String,
        propertyType: String
    ) {
        // Runs in the background; propertyType does not reach the repository call.
        viewModelScope.launch(Dispatchers.IO) {
            repo.getPropertyDetails(propertyId)
        }
    }

    private fun openPlanPage(propertyType: String) {
        // PLOT emits only the plot plan event and returns, so it never produces a plan page event.
        if (propertyType == "PLOT") {
            _plotPlanEvent.o(OneTimeEvent(true))
            return
        }

        // Unknown property types get the residential tenant URL and NbMyPlanActivity.
        val (url, destination) = when (propertyType) {
            "BUY" ->
                Pair(
                    AppUtilities2.getPlanUrls().getNb_residential_buyer_url(),
                    BuyerPlansActivity::class.java
                )

            "RENT", "PLOT" ->
                Pair(
                    AppUtilities2.getPlanUrls().getNb_residential_tenant_url(),
                    NbMyPlanActivity::class.java
                )

            "COMMERCIAL_RENT" ->
                Pair(
                    AppUtilities2.getPlanUrls().getNb_commercial_tenant_url(),
                    CommercialTenantPlansActivity::class.java
                )

            "COMMERCIAL_BUY", "COMMERCIAL_SALE" ->
                Pair(
                    AppUtilities2.getPlanUrls().getNb_commercial_buyer_url(),
                    CommercialBuyerPlansActivity::class.java
                )

            else ->
                Pair(
                    AppUtilities2.getPlanUrls().getNb_residential_tenant_url(),
                    NbMyPlanActivity::class.java
                )
        }
        _planPageEvent.o(OneTimeEvent(OpenPlanPageItem(url, destination)))
    }

    /**
     * Only launches the search on the IO dispatcher and returns at once, without waiting for
     * results. The returned Job lets a caller cancel that search.
     */
    private suspend fun loadSearchResults(searchData: PropertySearchData): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            repo.searchProperties(searchData)
        }
    }

    private fun onPropertyClick(
        position: Int,
        adId: String,
        adName: String,
        adSpaceName: String,
        adSpaceId: String,
        pa: String,
        ppo: String
    ) {
        // The position is also sent split by tens. For example, position 23 sends "23", "2" and
        // "3".
        AppUtilities2.getInstance().sendEvent(
            AppUtilities2.TrackingEvent.PROPERTY_CLICK,
            AppController.getInstance().getCurrentSearchType().name,
            adId,
            position.toString(),
            (position / 10).toString(),
            (position % 10).toString()
        )
        // The ad click is posted in the background and navigation below does not wait for it.
        viewModelScope.launch(Dispatchers.IO) {
            impressionApiRepository.postAdClick(position, adId, adName, adSpaceName, adSpaceId, pa, ppo)
        }
        // Routing depends on the property type. 202 uses the residential buyer URL, 206 the
        // commercial buyer URL, 205 the commercial tenant URL, and any other type the residential
        // tenant URL. 205 and 206 share the commercial hybrid flag, and the plans source is set
        // only on hybrid routes.
        if (AppController.getInstance().currentPropertyType == 202) {
            if (AppUtilities2.getAppConfig().getEnableHybridResidentialPlans()) {
                AppUtilities2.setPlansSource("from:list")
                _adNavigationEvent.o(
                    OneTimeEvent(
                        AdNavigation(
                            ActivityRoute.HybridGenericActivity,
                            AppUtilities2.getPlanUrls().getNb_residential_buyer_url()
                        )
                    )
                )
            } else {
                _adNavigationEvent.o(OneTimeEvent(AdNavigation(ActivityRoute.BuyerPlansActivity, "list")))
            }
        } else if (AppController.getInstance().currentPropertyType == 206) {
            if (AppUtilities2.getAppConfig().getEnableHybridCommercialPlans()) {
                AppUtilities2.setPlansSource("from:list")
                _adNavigationEvent.o(
                    OneTimeEvent(
                        AdNavigation(
                            ActivityRoute.HybridGenericActivity,
                            AppUtilities2.getPlanUrls().getNb_commercial_buyer_url()
                        )
                    )
                )
            } else {
                _adNavigationEvent.o(OneTimeEvent(AdNavigation(ActivityRoute.BuyerPlansActivity, "list")))
            }
        } else if (AppController.getInstance().currentPropertyType == 205) {
            if (AppUtilities2.getAppConfig().getEnableHybridCommercialPlans()) {
                AppUtilities2.setPlansSource("from:list")
                _adNavigationEvent.o(
                    OneTimeEvent(
                        AdNavigation(
                            ActivityRoute.HybridGenericActivity,
                            AppUtilities2.getPlanUrls().getNb_commercial_tenant_url()
                        )
                    )
                )
            } else {
                // Without hybrid plans, 205 routes to NbMyPlanActivity, not a commercial screen.
                _adNavigationEvent.o(OneTimeEvent(AdNavigation(ActivityRoute.NbMyPlanActivity, "list")))
            }
        } else {
            if (AppUtilities2.getAppConfig().getEnableHybridResidentialPlans()) {
                AppUtilities2.setPlansSource("from:list")
                _adNavigationEvent.o(
                    OneTimeEvent(
                        AdNavigation(
                            ActivityRoute.HybridGenericActivity,
                            AppUtilities2.getPlanUrls().getNb_residential_tenant_url()
                        )
                    )
                )
            } else {
                _adNavigationEvent.o(OneTimeEvent(AdNavigation(ActivityRoute.NbMyPlanActivity, "list")))
            }
        }
    }

    private fun updateItemMark(
        propertyItem: PropertyListItemSealed,
        userMark: String,
        shouldCallTransform: Boolean
    ) {
        // Runs in the background and returns at once; callers get no result or completion signal
        // from here.
        viewModelScope.launch(Dispatchers.IO) {
            repo.markProperty(propertyItem, userMark, shouldCallTransform)
        }
    }

}
