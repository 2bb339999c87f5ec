package com.selrezo.app.features.listingPage

import analytics.AnalyticsRepository
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.listing.handlers.ItemAction
import app.net.safecall.PaymentViewModel
import com.selrezo.app.AppController
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.MetroHelper
import com.selrezo.app.utilities.OneTimeEvent
import com.selrezo.app.utilities.PropertyTypeMapper
import app.enums.ListJoiner
import app.enums.ListingCardEvent
import app.listing.format.PropertyListItemMapper
import app.listing.format.StatusColor
import app.listing.handlers.NoteActionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.model.FavoriteAction
import app.model.ListingAction
import app.navigation.OpenIntentDataItem
import network.Resource
import app.postcontact.PostContactOwnerRepository
import kotlin.Lazy

class ListingViewModel(
    saveState: SavedStateHandle,
    application: Application,
    repository: ListingRepository,
    apiService: PostContactOwnerRepository,
    analyticsRepository: AnalyticsRepository
) : PaymentViewModel(), NoteActionListener<ListingCardEvent> {

    private var contactInProgress: Boolean = false
    private var selectedItem: ClickPropertyItem? = null
    private var selectedItem2: PropertyListItemSealed? = null
    private var currentFilter: ListingAction? = null
    private var filtersApplied: Boolean = false
    private var fromNewListingActivity = false
    private var isSearching: Boolean = false
    private var loadJob: Job? = null

    private var instantContact: PropertyListItemSealed.InstantContactModel? = null

    private var searchData: PropertySearchData? = null
    private var locality: LocalityObjForSearch? = null
    lateinit var currentSearch: PropertySearchData

    private var fromMetroHighlight = false
    private var hasNextPage = false
    private var fromMetroHighlight2: Boolean = false
    private var fromMetroLastSearch = false
    private var fromMetroLastSearchHighlight = false
    private var isEmpty: Boolean = false
    private var isSortedByPrice: Boolean = false
    private var isFilterApplied: Boolean = false
    private var isSelectionMode: Boolean = false
    private var cardOpened: Boolean = false
    private val savedStateHandle: SavedStateHandle = saveState
    private val repository: ListingRepository = repository
    private val apiService: PostContactOwnerRepository = apiService
    private val analyticsRepository: AnalyticsRepository = analyticsRepository
    private val application: Application = application
    private val TAG: String = ListingViewModel::class.java.simpleName
    /**
     * The mapper is created on first access, not when the ViewModel is built.
     */
    private val lazyDependency: Lazy<PropertyListItemMapper> = lazy { PropertyListItemMapper() }
    private var cachedQuery: String? = null
    private var pageIndex = 0
    private var hasLoadedResults: Boolean = false
    private var propertyItems: MutableList<PropertyListItemSealed> = ArrayList()

    private var filterList: ArrayList<String>? = null

    private val mutableItems = MutableLiveData<List<PropertyListItemSealed>>()
    private val _items: LiveData<List<PropertyListItemSealed>> = mutableItems
    private val mediaItem: LiveData<PropertyMediaItemNew> = MutableLiveData()
    private val didNumber = MutableLiveData<String>()
    private val _errorMessage: LiveData<String> = didNumber
    private val searchDataLive = MutableLiveData<PropertySearchData>()

    private val itemLive: LiveData<ButtonState> = MutableLiveData()
    private val mutableLoginRedirect = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    private val contactResultLive2: LiveData<OneTimeEvent<OpenIntentDataItem>> = mutableLoginRedirect
    private val clickEvent = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    private val mutableNavigation = MutableLiveData<OneTimeEvent<Unit>>()
    private val _intentEvents: LiveData<OneTimeEvent<Unit>> = mutableNavigation

    private val loadingLive = MutableLiveData<OneTimeEvent<Boolean>>()
    private val dialogEventSource = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    private val contactResultLive = MutableLiveData<OneTimeEvent<Resource<Boolean>>>()
    private val errorCodeLive = MutableLiveData<OneTimeEvent<Int>>()
    private val dialogLive = MutableLiveData<OneTimeEvent<AdNavigation>>()
    private val itemEventLive = MutableLiveData<OneTimeEvent<PropertyListItemSealed.PropertyViewData>>()
    private val adLive = MutableLiveData<OneTimeEvent<Boolean>>()
    private val mutableItemAction = MutableLiveData<PropertyListItemSealed.PropertyViewData>()
    private val goPremiumItem: LiveData<PropertyListItemSealed.GoPremiumItem> = MutableLiveData()
    private var flow: String? = null
    private var contactMessage: String? = null

    private var lastPropertyId: String? = null

    private fun checkOwnerContacted(propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val nbFrSource = getNbFrSource()
            val result = apiService.checkContact(propertyId, nbFrSource)

            result.onSuccess { response ->
                if (response.data?.contacted == "true") {
                    // A missing owner name is passed on as an empty string.
                    val ownerName = response.data?.owner_name ?: ""
                    updatePropertyName(propertyId, ownerName)
                }
            }.onFailure { exception ->
                CrashLogger.logException(exception)
            }
        }
    }

    private val listTypeName: String
        get() = "list"

    private fun addToShortlist(propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // If there is no user-specific data or no shortlist set, the id is silently not
            // recorded.
            repository.userSpecificPropertyData?.also {
                it.shortlisted?.add(propertyId)
            }
        }
    }

    private fun onShortlistClicked(
        viewData: PropertyListItemSealed,
        position: Int,
        shouldCallSimilarProps: Boolean
    ) {
        // Only property and carousel cards take part in shortlisting. Every other item type is
        // ignored.
        val property = viewData is PropertyListItemSealed.PropertyViewData
        val carousel = viewData is PropertyListItemSealed.CarouselCardModel
        if (property || carousel) {
            AppController.getInstance().shortlistFlag = false
            val isShortlisted: Boolean?
            val propertyId: String?
            if (property) {
                isShortlisted = (viewData as PropertyListItemSealed.PropertyViewData).shortlisted2
                propertyId = viewData.id
            } else if (carousel) {
                isShortlisted = (viewData as PropertyListItemSealed.CarouselCardModel).shortlisted
                propertyId = viewData.id
            } else {
                isShortlisted = false
                propertyId = ""
            }
            // Similar properties are requested only when adding, not removing, and only for a
            // logged-in user. They go into the slot right after the clicked card.
            if (AppController.getInstance().isLoggedIn && isShortlisted != true && shouldCallSimilarProps) {
                loadSimilarProperties(position + 1, propertyId)
            }
            // The carousel flag is flipped locally before the server update. A null state becomes
            // false, not true.
            if (carousel) {
                (viewData as PropertyListItemSealed.CarouselCardModel).shortlisted =
                    isShortlisted != null && !isShortlisted
            }
            if (AppController.getInstance().isLoggedIn) {
                // The action is chosen from the state before the click, so an already-shortlisted
                // item is unmarked.
                updateItemMark(
                    viewData,
                    if (isShortlisted == true) FavoriteAction.UN_MARK.value else FavoriteAction.MARK.value,
                    false
                )
            } else {
                // A logged-out user gets no shortlist change. Instead, the click details are kept
                // and emitted, so the UI can act on them.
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
                    PropertyTypeMapper.propertyType,
                    isContacted?.takeIf { it != false } ?: false,
                    price.toString()
                )
                clickEvent.postValue(OneTimeEvent(selectedItem!!))
            }
            // The metro analytics event fires for logged-in and logged-out clicks alike.
            if (fromMetroHighlight) {
                MetroHelper.logAnalyticsEvent(
                    GoogleAnalyticsEventCategory.EC_SHORTLIST,
                    GoogleAnalyticsEventAction.EA_METRO_LIST_SHORTLIST_CLICK
                )
            }
        }
    }

    private fun showSnackbar(msg: String, height: Int, type: StatusColor) {
        // The snackbar is built on the main thread, even when the caller runs on IO.
        viewModelScope.launch(Dispatchers.Main) {
            ContactSender(
                type,
                msg,
                height
            )
        }
    }

    private fun fetchSmartSearchRecommendations() {
        viewModelScope.launch(Dispatchers.IO) {
            // Any failure in building or sending the request falls back to opening the plain
            // smart-search URL. A null response then skips all of the status handling below.
            val response = try {
                val jsonObject = AppUtilities2.getSmartSearchRecommenderJson(getSearchData())
                repository.postSmartSearch(jsonObject)
            } catch (e: Exception) {
                CrashLogger.logException(e)
                // Without recommendations, open the plain smart-search URL instead
                AppUtilities2.getSmartSearchUrl(getSearchData())
                    .also { handleFinalUrl(it) }
                null
            }

            response?.let { res ->
                if (res.status == 200) {
                    // A 200 with no body ends the coroutine without navigating.
                    val data = res.data ?: return@launch

                    val propIds = data.prop_id
                    // With a null or empty id list, nothing is opened.
                    if (propIds?.isNotEmpty() == true) {
                        // Only one leading and one trailing comma are stripped after trimming. For
                        // example, ",12,34," becomes "12,34".
                        val formattedIds = ListJoiner.joinWithCommas(propIds)
                            .trim()
                            .removePrefix(",")
                            .removeSuffix(",")

                        val url = "${AppUtilities2.buildLocalityQuery(getSearchData())}" +
                                "&sessionId=${data.session_id}" +
                                "&propertyIds=${formattedIds}" +
                                "&showDetailsPage=true"
                        handleFinalUrl(url)
                    }
                } else if (res.status == 400) {
                    searchDataLive.postValue(getSearchData())
                }
            }
        }
    }

    private fun fetchPendingCallStatus(propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Failures are only logged. Callers get no result and no error signal.
            runCatching {
                repository.rejectCarouselProperty(AppPreferences.getUserId(), propertyId)
            }
                .onFailure { t ->
                    CrashLogger.logException(t)
                }
        }
    }

    private fun setSelectedItem(viewData: ItemAction?) {
        // Null and every type other than PropertyViewData are ignored, so the selection keeps its
        // previous value.
        if (viewData !is PropertyListItemSealed.PropertyViewData) return
        selectedItem2 = viewData
        itemEventLive.postValue(OneTimeEvent(viewData))
    }

    private fun appendSearchResults(searchData: PropertySearchData, showPropertyToast: Boolean) {
        val newItems = repository.pageItems ?: return
        // A null page from the repository leaves both the list and the observers untouched, so no
        // load result is posted.
        if (pageIndex == 1) propertyItems = ArrayList()
        // Premium data is kept only for a logged-in user whose premium status code is 201.
        // Otherwise it is cleared before mapping, so the mapper never sees it.
        if (!AppPreferences.isLoggedIn() || AppController.getInstance().premiumStatusCode != 201) {
            repository.setPremiumData(null)
        }
        propertyItems.addAll(
            createAppTypeHelper().mapPropertyList(
                pageIndex,
                searchData,
                newItems,
                repository.pointsOfInterest,
                repository.userSpecificPropertyData,
                repository.dynamicAdServiceViewDataWrapper,
                repository.dynamicAdsRequiredData,
                if (pageIndex == 1) repository.goPremiumEnabled else null,
                repository.carouselMap,
                repository.nudges,
                flow,
                repository.nearByLocalities,
                instantContact,
                repository.topBuildingInfo
            )
        )
        hasLoadedResults = true
        // The result-count snackbar is shown only for page 1, with a non-empty message, and only
        // when the caller asks for it. For example, a message of "25 Properties" shows as "25
        // Properties Found".
        if (pageIndex == 1 && repository.message.isNotEmpty()) {
            if (showPropertyToast) showSnackbar(
                repository.message + " Found",
                112,
                StatusColor.GREEN
            )
        }
        // Only later pages turn off the progress indicator here.
        if (pageIndex > 1) updateProgress(false)
        adLive.postValue(OneTimeEvent(false))
        // The whole accumulated list is posted, not just the new page.
        mutableItems.postValue(propertyItems)
    }

    private fun refreshPropertyList() {
        viewModelScope.launch(Dispatchers.IO) {
            // The current list is re-posted unchanged, so observers redraw it without any new
            // data.
            mutableItems.postValue(mutableItems.value)
        }
    }

    companion object
}
