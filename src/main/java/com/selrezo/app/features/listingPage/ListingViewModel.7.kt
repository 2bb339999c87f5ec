package com.selrezo.app.features.listingPage

import events.ListingEvent
import app.listing.handlers.NoteActionListener
import app.model.FavoriteAction
import app.model.ListingViewMode
import app.model.ListingAction
import app.net.safecall.LayoutProvider
import app.net.safecall.PaymentViewModel
import app.navigation.OpenIntentDataItem
import app.navigation.OpenPlanPageItem
import analytics.AnalyticsRepository
import app.postcontact.PostContactOwnerRepository
import android.app.Application
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertyFeedbackItemToAsk
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds paging, contact, shortlist and feedback state for the listing page. Loading and contact
 * calls run on Dispatchers.IO.
 */
@Suppress("DEPRECATION")
class ListingViewModel(
    savedStateHandle: SavedStateHandle,
    application: Application,
    repository: ListingRepository,
    apiService: PostContactOwnerRepository,
    analyticsRepository: AnalyticsRepository
) : PaymentViewModel(), NoteActionListener<ListingEvent> {

    companion object

    private val savedStateHandle: SavedStateHandle = savedStateHandle
    private val application: Application = application
    private val repository: ListingRepository = repository
    private val apiService: PostContactOwnerRepository = apiService
    private val analyticsRepository: AnalyticsRepository = analyticsRepository
    private var selectedItem: ClickPropertyItem? = null
    private var isSponsored = false
    private var selectedItem2: PropertyListItemSealed? = null
    private var currentFilter: ListingAction? = null
    private var filtersApplied: Boolean = false
    private var fromNewListingActivity: Boolean = false
    private var selectedPosition: Int? = null
    private var currentViewData: LayoutProvider? = null
    private var isSearching: Boolean = false
    private var loadJob: Job? = null
    private var searchData: PropertySearchData? = null
    lateinit var propertySearchData2: PropertySearchData
    private var locality: LocalityObjForSearch? = null
    private var fromMetroHighlight: Boolean = false
    private var fromMetroHighlight2: Boolean = false
    private var fromMetroLastSearch: Boolean = false
    private var fromMetroLastSearchHighlight: Boolean = false
    private var isEmpty: Boolean = false
    private var hasLoadedResults: Boolean = false
    private val pageSize = 10
    private val listType: String = "list"

    private var lastCityName: String? = null
    private var contactSource: String? = null
    private var lastPropertyId: String = ""
    private var lastNbFr: String = ""
    private var lastFromLead: Boolean = false

    /**
     * Starts with an empty list so observers never get null before the first load.
     */
    private val mutableItems = MutableLiveData<List<PropertyListItemSealed>>(arrayListOf<PropertyListItemSealed>())
    private val itemsLiveData: LiveData<List<PropertyListItemSealed>> = mutableItems
    private val mediaItemLive = MutableLiveData<PropertyMediaItemNew?>()
    private val mediaItem: LiveData<PropertyMediaItemNew?> = mediaItemLive
    private val _carouselUpdates = MutableLiveData<ListingViewMode>()
    private val loadingState = MutableLiveData(false)
    private val loadingState2: LiveData<Boolean> = loadingState
    private val didNumber = MutableLiveData<String?>()
    private val didNumberSource: LiveData<String?> = didNumber
    private val currentFlow: LiveData<PropertyListItemSealed.PropertyViewData?> = MutableLiveData()
    private val mutableErrorMessage = MutableLiveData<String>()
    private val errorMessage: LiveData<String> = mutableErrorMessage
    private val bannerText = MutableLiveData<String>()
    private val bannerLive: LiveData<String> = bannerText
    private val analyticsJsonLive = MutableLiveData<JSONObject?>()
    private val analyticsJson: LiveData<JSONObject?> = analyticsJsonLive
    private val searchDataLive = MutableLiveData<PropertySearchData?>()
    private val itemLive: LiveData<ButtonState?> = MutableLiveData()
    private val contactSuccess: LiveData<Event<Boolean>?> = MutableLiveData()
    private val contactResultLive: LiveData<Event<OpenPlanPageItem>?> = MutableLiveData()

    private val contactResultLive2: LiveData<Event<OpenIntentDataItem>?> = MutableLiveData()
    private val loadingEvent2: LiveData<Event<Boolean>?> = MutableLiveData()

    private val boolEvents = MutableLiveData<Event<Boolean>?>()
    private val cardEvent: LiveData<Event<ClickPropertyItem>?> = MutableLiveData()
    private val cardClick: LiveData<Event<ClickPropertyItem>?> = MutableLiveData()
    private val refreshLive: LiveData<Event<Unit>?> = MutableLiveData()
    private val errorLiveData: LiveData<Event<Int>?> = MutableLiveData()
    private val mutableSearchDataUpdate = MutableLiveData<PropertySearchData?>()
    private val searchDataOut: LiveData<PropertySearchData?> = mutableSearchDataUpdate
    private val dialogLive = MutableLiveData<Event<PropertyTransformerType>?>()
    private val dialogLiveOut: LiveData<Event<PropertyTransformerType>?> = dialogLive
    private val mutableShortlistEvent = MutableLiveData<Event<Boolean>?>()
    private val premiumLiveOut: LiveData<Event<Boolean>?> = mutableShortlistEvent
    private val mutableProgressVisible = MutableLiveData<Event<Boolean>?>()
    private val sessionLiveOut: LiveData<Event<Boolean>?> = mutableProgressVisible
    private val itemEventLive = MutableLiveData<Event<PropertyListItemSealed.PropertyViewData?>?>()
    private val itemActionEvent: LiveData<Event<PropertyListItemSealed.PropertyViewData?>?> = itemEventLive
    private val adLive = MutableLiveData<Event<Boolean>?>()
    private val adLiveOut: LiveData<Event<Boolean>?> = adLive
    private val clickedCard: LiveData<PropertyListItemSealed.PropertyViewData?> = MutableLiveData()
    private val _goPremiumItem = MutableLiveData<PropertyListItemSealed.GoPremiumItem>()
    private val goPremiumItem: LiveData<PropertyListItemSealed.GoPremiumItem> = _goPremiumItem

    val titleText: LiveData<String?> get() = didNumberSource
    val subtitleText: LiveData<String> get() = errorMessage
    val bannerText1: LiveData<String>get() = bannerLive
    val dialogState: LiveData<Event<PropertyTransformerType>?>get() = dialogLiveOut
    val analyticsEvent: LiveData<JSONObject?>get() = analyticsJson
    val clickedItem: LiveData<Event<PropertyListItemSealed.PropertyViewData?>?> get() = itemActionEvent
    val feedbackResult: LiveData<Event<OpenIntentDataItem>?> get() = contactResultLive2
    val contactResult: LiveData<Event<OpenPlanPageItem>?>get() = contactResultLive
    val searchDataUpdate: LiveData<PropertySearchData?>get() = searchDataOut
    val itemActionState: LiveData<Event<ClickPropertyItem>?>get() = cardClick
    val mediaItem1: LiveData<PropertyMediaItemNew?>get() = mediaItem
    val initialPage: Int get() = pageSize
    val sessionState: LiveData<Event<Boolean>?>get() = sessionLiveOut
    val favoriteResult: LiveData<Event<Boolean>?>get() = contactSuccess
    val itemClickState: LiveData<Event<ClickPropertyItem>?> get() = cardEvent
    val propertyItems: LiveData<List<PropertyListItemSealed>> get() = itemsLiveData
    val refreshState: LiveData<Event<Unit>?>get() = refreshLive
    val uiState: LiveData<ButtonState?>get() = itemLive
    val retryCount: Int? get() = selectedPosition
    val searchData1: PropertySearchData? get() = searchData
    val listViewData: LayoutProvider? get() = currentViewData

    // Records when the property was first interacted with and queues it for a later feedback prompt.
    fun saveFeedbackItemToAsk(propertyItem: ClickPropertyItem) {
        val bundle = Bundle()
        bundle.putString("id", propertyItem.id)
        // A null address makes the stored value the text "null", not an empty string.
        bundle.putString("lat", "" + propertyItem.address?.latitude.toString())
        bundle.putString("lng", "" + propertyItem.address?.longitude.toString())
        val interactedTimeMap = AppPreferences.getPropertyInteractedTimeMap()
        // Only the first interaction time is kept; later calls for the same id leave it unchanged.
        if (!interactedTimeMap.containsKey(propertyItem.id)) {
            interactedTimeMap[propertyItem.id] = System.currentTimeMillis()
            AppPreferences.setPropertyInteractedTimeMap(interactedTimeMap)
        }
        val feedbackItemsToAsk = AppPreferences.getPropertyFeedbackItemToAskMap()!!
        // The title's text before its first comma is stored, e.g. "2 BHK, Indiranagar" stores "2
        // BHK". The title needs a non-empty first segment, and media.photos must be non-null for
        // the ArrayList cast. A newer entry for the same id replaces the older one.
        feedbackItemsToAsk[propertyItem.id] = PropertyFeedbackItemToAsk(
            propertyItem.id,
            AppPreferences.getSelectedCity(),
            propertyItem.title.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0],
            propertyItem.address?.locality,
            "",
            "" + propertyItem.price,
            "" + propertyItem.media?.photos?.getOrNull(0)?.imagesMap?.thumbnail,
            propertyItem.media?.photos?.map { photo -> photo?.imagesMap?.thumbnail ?: "" } as ArrayList<*>
        )
        AppPreferences.setPropertyFeedbackItemToAskMap(feedbackItemsToAsk)
    }

    fun reloadProperty() {
        // User-specific data is fetched first so the re-applied search data reflects it.
        viewModelScope.launch(Dispatchers.IO) {
            repository.fetchUserSpecificPropertyData()
            applySearchData(searchData1, false)
        }
    }

    fun loadNextPage(showProgress: Boolean, forceLoad: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // The search data is read once so the fetch and the later apply use the same value,
            // even if the field changes while the fetch is suspended.
            val searchDataCopy = searchData1
            // Next pages load only after a first result set exists, while more pages remain and no
            // search is running; forceLoad skips all three checks. The early return still clears
            // progress so no spinner is left showing.
            if ((!hasLoadedResults || repository.lastPageReached || isSearching) && !forceLoad) {
                updateProgress(false)
                return@launch
            }
            if (showProgress) {
                updateProgress(true)
            }
            // The page number goes up before the fetch, so the first call here requests page 2 and
            // the event below fires only once per session of paging.
            pageNumber += 1
            if (pageNumber == 2) {
                trackEvent("page_open", "list_next_page_load")
            }
            initialLoad = false

            // The fetch is awaited before applySearchData, so the apply always sees this page's
            // results.
            async {
                fetchProperties(searchDataCopy)
            }.await()
            applySearchData(searchDataCopy, false)
        }
    }

    suspend fun analToTrackAdClick(
        po: String?,
        pa: String?,
        ppo: String?,
        adSpaceName: String?,
        adSpaceId: String?,
        adName: String?,
        adId: String?
    ) {
        // Values are joined as they are, so a null argument appears as the text "null" in the
        // query.
        val url = "https://www.property-portal.example/analytics/bk?po=" + po + "&pa=" + pa + "&ppo=" + ppo +
            "&pi=" + adName + "&ad_space_name=" + adSpaceName + "&ad_id=" + adId + "&ad_space_id=" + adSpaceId
        // Failures are logged and swallowed, so ad tracking never throws to the caller.
        try {
            analyticsRepository.sendAnalyticsUrl(url)
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }


    /**
     * Blank values are skipped. Each pair starts with '&', so the builder must already hold a
     * query start.
     */
    fun StringBuilder.appendQueryParam(name: String, value: String) {
        if (!value.isBlank()) {
            append("&$name=$value")
        }
    }

    fun logPropertyEvent(
        viewData: ClickPropertyItem?,
        category: String?,
        action: String?,
        label: String?, ) {
        // Without view data no event is sent.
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


    fun contactOwner(propertyId: String, nbFr: String, fromLead: Boolean, deferBasicPlan: String) {
        // The arguments are kept so retryContactOwner can repeat the same request.
        lastPropertyId = propertyId
        lastNbFr = nbFr
        lastFromLead = fromLead

        viewModelScope.launch(Dispatchers.IO) {
            val result = apiService.contactOwner(propertyId, nbFr, deferBasicPlan)

            // Only a success reaches the response handler. A failure is logged under the list tag
            // and nothing else is updated.
            result.onSuccess { response -> onContactOwnerResponse(response, fromLead) }
            result.exceptionOrNull()?.let { throwable -> Log.e(listType, "doContactOwner: ${throwable.message}") }
        }
    }

    fun retryContactOwner() {
        // A retry always passes "false" for deferBasicPlan, whatever the first call used.
        contactOwner(lastPropertyId, lastNbFr, lastFromLead, "false")
    }

    fun refreshIfIdle() {
        // An empty listing is not reloaded. Otherwise the filter flag is cleared before loading.
        if (isEmpty) return
        filtersApplied = false
        loadSearchData()
    }

    fun toggleShortlist() {
        val item = selectedItem2
        // Only these two item types carry shortlist state; any other selection is ignored.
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

            // A null shortlisted value counts as not saved, so the item gets marked.
            if (isCurrentlySaved == true) {
                updateItemMark(selectedItem2 as PropertyListItemSealed, FavoriteAction.UN_MARK.value, true)
            } else {
                updateItemMark(selectedItem2 as PropertyListItemSealed, FavoriteAction.MARK.value, true)
            }
        }
    }




    fun reloadSelectedItem() {
        // Nothing is requested when no item is selected.
        val postId = selectedItem?.id ?: return
        requestPhotos(postId, selectedItem!!)
    }

    fun trackEvent(eventCategory: String, eventName: String) {
        repository.sendSearchEvent(eventCategory,eventName,searchData)
    }



}
