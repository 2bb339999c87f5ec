package com.selrezo.app.features.listingPage

import analytics.AnalyticsRepository
import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.H_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.safecall.PaymentViewModel
import base.ViewData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppConstants
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.OneTimeEvent
import app.enums.ListingCardEvent
import app.listing.handlers.NoteActionListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import listing.CarouselType
import app.net.safecall.LayoutProvider
import app.model.ListingViewMode
import app.navigation.OpenIntentDataItem
import app.navigation.OpenPlanPageItem
import app.postcontact.PostContactOwnerRepository

class ListingViewModel : PaymentViewModel, NoteActionListener<ListingCardEvent> {

    companion object

    var isEmpty = false
    var selectedItem: ClickPropertyItem? = null
    var selectedItem2: PropertyListItemSealed? = null
    var currentViewData: LayoutProvider? = null
    var hasNextPage = false
    private var isSortedByPrice = false
    private var selectedPosition: Int? = null
    private var viewData: ViewData? = null
    var isSearching = false
    var deferBasicPlan = false
    private var loadJob: Job? = null
    var instantContact: PropertyListItemSealed.InstantContactModel? = null
    private var searchData: PropertySearchData? = null
    var locality: LocalityObjForSearch? = null
    lateinit var currentSearch: PropertySearchData
    var fromMetroList = false
    var firstPageLoaded = false
    var fromMetroHighlight = false
    var fromMetroLastSearch = false
    var fromMetroLastSearchHighlight = false
    var isFilterApplied = false
    private var filtersApplied = false
    var isSelectionMode = false
    var fromNewListingActivity = false
    private var filterTipShown = false
    private val savedStateHandle: H_2
    private val repository: ListingRepository
    private val apiService: PostContactOwnerRepository
    private val analyticsRepository: AnalyticsRepository
    private val application: Application
    private var propertyItems: MutableList<PropertyListItemSealed>
    var filterList: ArrayList<String>
    var filterLabels: MutableSet<String>
    private val mutableItems: MutableLiveData<List<PropertyListItemSealed>>
    private val itemsLiveData: LiveData<List<PropertyListItemSealed>>
    private val carouselUpdates: MutableLiveData<ListingViewMode>
    val carouselState: LiveData<ListingViewMode>
    val isLoadingLiveData: LiveData<Boolean>
    val clickedCard: LiveData<PropertyListItemSealed.PropertyViewData>
    private val errorMessage: LiveData<String>
    private val searchDataLive: MutableLiveData<PropertySearchData>
    private val filteredSearchData: LiveData<PropertySearchData>
    private val intentEvent: LiveData<Intent>
    private val mutableLoadingEvent: MutableLiveData<OneTimeEvent<Boolean>>
    private val loadingEvent: LiveData<OneTimeEvent<Boolean>>
    private val mutableErrorEvent: MutableLiveData<OneTimeEvent<OpenPlanPageItem>>
    private val errorEvent: LiveData<OneTimeEvent<OpenPlanPageItem>>
    private val mutableContactSuccess: MutableLiveData<OneTimeEvent<Boolean>>
    private val contactSuccess: LiveData<OneTimeEvent<Boolean>>
    private val mutableCardClick: MutableLiveData<OneTimeEvent<ClickPropertyItem>>
    private val cardClick: LiveData<OneTimeEvent<ClickPropertyItem>>
    private val mutableCardEvent: MutableLiveData<OneTimeEvent<ClickPropertyItem>>
    private val cardEvent: LiveData<OneTimeEvent<ClickPropertyItem>>
    private val mutableOpenIntent: MutableLiveData<OneTimeEvent<OpenIntentDataItem>>
    val openIntentEvent: LiveData<OneTimeEvent<OpenIntentDataItem>>
    private val activityEvent: MutableLiveData<OneTimeEvent<OpenIntentDataItem>>
    val refreshEvent: LiveData<OneTimeEvent<Unit>>
    val alertVisibility: LiveData<OneTimeEvent<Boolean>>
    val errorLiveData: LiveData<OneTimeEvent<Int>>
    private val mutableProgressVisible: MutableLiveData<OneTimeEvent<Boolean>>
    val progressVisible: LiveData<OneTimeEvent<Boolean>>
    val highlightedCard: LiveData<PropertyListItemSealed.PropertyViewData>
    val goPremiumItem: LiveData<PropertyListItemSealed.GoPremiumItem>
    private var contactSource: String? = null
    private val pageSize: Int
    var currentPage: Int = 0
        private set
    private var lastPropertyId: String? = null
    private var lastCityName: String? = null
    private var latestPin: String? = null

    fun trackPropertyViews(startPosition: Int, endPosition: Int) {
        // Both ends must be valid indices. A range touching the list end is dropped whole, not
        // clipped.
        if (startPosition < 0 || startPosition >= propertyItems.size || endPosition < 0 || endPosition >= propertyItems.size) {
            return
        }
        // endPosition is excluded, so (3, 3) tracks nothing.
        for (index in startPosition until endPosition) {
            val item = propertyItems[index]
            if (item is PropertyListItemSealed.PropertyViewData) {
                // The last two values split the index into tens and units. Index 23 sends "2" and
                // "3".
                AppUtilities2.getInstance().sendEventWithParams(
                    AppConstants.TrackingEvent.PROPERTY_VIEW,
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
        // The new job runs on the IO dispatcher and this function returns once it is started,
        // without waiting for the stages below to finish.
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            currentPage = 1
            firstPageLoaded = false
            trackEvent("page_open", "list_page_load")
            // User-specific data and search config must both finish before the first
            // applySearchData call, so that call sees both.
            joinAll(
                async { fetchUserSpecificData() },
                async { fetchSearchConfig(data) }
            )
            // Analytics is a child that no stage waits for, but the load job itself does not
            // complete until it ends.
            launch { logSearchAnalytics(data) }
            // First pass (true) applies the search before the extra sections and results are
            // fetched, and the second pass (false) runs after all of them.
            applySearchData(data, true)
            // These five fetches run in parallel, and the property search waits until all of them
            // are done.
            joinAll(
                async { fetchCarousels(data) },
                async { fetchGoPremiumItem() },
                async { fetchInstantContact(data) },
                async { fetchBanners(data) },
                async { fetchMetroData(data) }
            )
            // Results are fetched only after the extra sections, so they land on a list that
            // already holds them.
            searchProperty(data).join()
            applySearchData(data, false)
        }
    }

    fun getFlowSpecificNbfr(propertyItem: PropertyListItemSealed?, pNbFr: String): String {
        // Order sets priority: last-search highlight beats metro highlight, which beats
        // last-search list.
        return if (fromMetroLastSearchHighlight) {
            "ContinueMetroSearch_highlight"
        } else if (fromMetroHighlight) {
            "metro_highlight"
        } else if (fromMetroLastSearch) {
            "ContinueMetroSearch_list"
        } else {
            var nbfr = pNbFr
            // The metro list flag wins over the carousel key. pNbFr comes back unchanged only when
            // no flag or carousel applies.
            if (fromMetroList) {
                nbfr = "metro_list_view"
            } else if (propertyItem is PropertyListItemSealed.CarouselCardModel) {
                nbfr = "carousal_" + CarouselType.keyOf(propertyItem.type)
            }
            Log.d("######## ", "ListingViewModel#getFlowSpecificNbfr: =  $this")
            nbfr
        }
    }

    fun updateFilterLabels() {
        // With no search data the previous labels stay as they are.
        if (searchData != null) {
            filterLabels.clear()

            // A missing map, a missing key or false all count as not selected. Labels follow this
            // fixed order, not the map's order.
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
        viewModelScope.launch(Dispatchers.IO) {
            // Skips the request when a similar-properties carousel already sits at this position,
            // so repeated calls do not stack carousels.
            if (propertyItems.getOrNull(position) is PropertyListItemSealed.CarouselMapModel) {
                val carouselItem = propertyItems.getOrNull(position) as PropertyListItemSealed.CarouselMapModel
                if (carouselItem.type == CarouselType.SIMILAR_PROPERTIES) {
                    return@launch
                }
            }
            val url = String.format(ListingApiUrls.similarPropertiesUrl(), propertyId)
            repository.getSimilarProperties(url)
                .onSuccess { response ->
                    val similarCarousel = response?.carouselMap?.get("SIMILAR_PROPERTIES")
                    if (similarCarousel != null) {
                        similarCarousel.type = CarouselType.SIMILAR_PROPERTIES
                        similarCarousel.cards?.forEach { card ->
                            card?.type = CarouselType.SIMILAR_PROPERTIES
                            // A card counts as contacted or shortlisted only if user-specific data
                            // is loaded and lists its id, and otherwise the flag is false.
                            card?.contacted = repository.userSpecificData?.contacted?.contains(card?.id) ?: false
                            card?.shortlisted = repository.userSpecificData?.shortlisted?.contains(card?.id) ?: false
                        }
                        // The list may have changed while the request ran, so the position is
                        // checked again here. An index equal to the size is rejected, so this
                        // never appends at the end.
                        if (position >= 0 && position < propertyItems.size) {
                            // A carousel with two cards or fewer is dropped.
                            if (!similarCarousel.cards.isNullOrEmpty() && (similarCarousel.cards?.size ?: 0) > 2) {
                                propertyItems.add(position, similarCarousel)
                                mutableItems.postValue(propertyItems)
                            }
                        }
                    }
                }
                .onFailure { error ->
                    CrashLogger.logException(error)
                }
        }
    }

    fun updateProgress2(show: Boolean) {
        // In a nearby locality the progress indicator is always hidden, whatever show is.
        if (isNearbyLocality()) mutableProgressVisible.postValue(OneTimeEvent(false))
        else mutableProgressVisible.postValue(OneTimeEvent(show))
    }
}
