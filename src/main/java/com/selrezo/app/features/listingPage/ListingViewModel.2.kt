package com.selrezo.app.features.listingPage

import actions.UiAction
import analytics.AnalyticsRepository
import android.app.Application
import android.content.Intent
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.features.listingPage.data.models.InstantContactApiRequest
import com.selrezo.app.features.listingPage.data.models.InstantContactData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed.PropertyListItemNew
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.OneTimeEvent
import com.selrezo.app.utilities.PropertyTypeMapper
import com.selrezo.app.utilities.ApiUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listeners.ItemActionListener
import app.listing.format.CommercialFieldProvider
import app.listing.format.ListingAttributeFormatter
import app.listing.format.ListingFieldProvider
import app.listing.format.PropertyListItemMapper
import app.listing.format.ResidentialFieldProvider
import app.model.ListingAction
import app.model.ListingViewMode
import com.selrezo.app.features.listingPage.AdNavigation
import app.postcontact.PostContactOwnerRepository
import resource.Resource
import app.net.safecall.PaymentViewModel
import app.net.safecall.ResultEvent

class ListingViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val repository: ListingRepository,
    private val apiService: PostContactOwnerRepository,
    private val analyticsRepository: AnalyticsRepository,
    private val application: Application
) : PaymentViewModel(), ItemActionListener<UiAction> {

    /**
     * Built on first access rather than at construction, so the app type is read only when a
     * mapper is first needed.
     */
    private val lazyDependency = lazy {
        PropertyListItemMapper(
            fields = createAppTypeHelper()
        )
    }


    private fun applyMetroMapNavigation() {
        // Only an explicit true opens the map; a missing or false flag falls back to the list
        // view.
        if (savedStateHandle.get<Boolean>("shouldNavigateToMetroMap") == true) {
            fromMetroHighlight = true
            // A missing station entry leaves the cached query empty instead of null.
            cachedQuery = savedStateHandle["metro_map_station_data"] ?: ""
            _carouselState.postValue(ListingViewMode.MAP_VIEW)
        } else {
            _carouselState.postValue(ListingViewMode.LISTING_VIEW)
        }
    }

    private fun buildViewAllUrl(locality: String, city: String): String {
        // The text is cut at the first ellipsis, edge whitespace and control characters are
        // trimmed, and inner spaces become hyphens. For example, "Green Park Extension…" becomes
        // "Green-Park-Extension".
        val cleanLoc = locality
            .substringBefore('…')
            .trim { it <= ' ' }
            .replace(" ", "-")

        // The arguments fill the format slots in the order locality, city, then source tag.
        val url =  String.format(ApiUrls.newProjectsSharedUrl, cleanLoc, city,"carousel_builder_view_all")
        return url
    }

    private fun openUrl(finalUrl: String) {
        _openUrlLive.postValue(finalUrl)
    }
    private val TAG = ListingViewModel::class.java.simpleName
    private var cachedQuery = ""
    private var fromMetroHighlight = false
    private val _carouselState = MutableLiveData<ListingViewMode>()
    private val carouselState: LiveData<ListingViewMode> = _carouselState
    private val _items: LiveData<List<PropertyListItemSealed>> = MutableLiveData()
    private val _isLoading: LiveData<Boolean> = MutableLiveData(false)
    private val _etfShow = MutableLiveData(false)
    private val _viewDataLive = MutableLiveData<PropertyViewData>()
    private val _selectedViewData = MutableLiveData<PropertyViewData>()
    private val _errorMessage: LiveData<String> = MutableLiveData()
    private val _openUrlLive = MutableLiveData<String>()
    private val openUrlLive: LiveData<String> = _openUrlLive
    private val _changeLive = MutableLiveData<ButtonState>()
    private val changeLive: LiveData<ButtonState> = _changeLive
    private val _listingIntentLive = MutableLiveData<Intent>()
    private val listingIntentLive: LiveData<Intent> = _listingIntentLive
    private val _clickEvent = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    private val _cardClickEvent = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    private val _listingNavigateEvent = MutableLiveData<OneTimeEvent<Unit>>()
    private val _contactResult = MutableLiveData<OneTimeEvent<Resource<Boolean>>>()
    private val _errorLiveData: LiveData<OneTimeEvent<Int>> = MediatorLiveData()
    private val _navigationEvent = MutableLiveData<OneTimeEvent<NavigationTarget>>()
    private val goPremiumItem: LiveData<PropertyListItemSealed.GoPremiumItem> = MutableLiveData()
    private val helperLazy get() = lazyDependency.value

    private var pageIndex = 0
    private var propertyItems = mutableListOf<PropertyListItemSealed>()
    var selectedItem: PropertyListItemSealed? = null
    var filtersApplied: Boolean = false
    var dialogType: String? = null
    private var currentFilter: ListingAction? = null
    var filterList: ArrayList<String> = arrayListOf()
    var filterLabels: Set<String> = emptySet()
    private var fromNewListingActivity = false
    var isSearching: Boolean = false
    private var searchData: PropertySearchData? = null
    var locality: LocalityObjForSearch? = null
    var isSearchAllowed: Boolean = false
    private var hadNoProperties = false

    /**
     * Evaluated once when the view model is created, so later changes to either setting are not
     * picked up.
     */
    private val isChatViaContactEnabled: Boolean = (LocalCache.getBool("chat_via_contact_enabled", false) == true || AppPreferences.chatViaReqId == true)

    private var fromMetroLastSearch = false
    private var fromMetroLastSearchHighlight = false
    private var isEmpty = false
    private var isSortedByPrice = false
    var flow: String? = null
    private val pageSize = 8
    var contactMessage: String? = null

    /**
     * An empty list counts as true. Otherwise this is true only when the last item is
     * NearByLocalities, and any exception while reading the list also yields true.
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

    private fun requestPhotos(
        status: String,
        item: ClickPropertyItem
    ) {
        // Guests get no click event, but the loading state below is still posted for them.
        if (!AppController.getInstance().isGuest) {
            _clickEvent.postValue(OneTimeEvent(item))
        }
        _contactResult.postValue(OneTimeEvent(Resource.loading(null)))

        // The work runs off the main thread, so every LiveData update inside uses postValue.
        viewModelScope.launch(Dispatchers.IO) {
           repository.sendListingEvent(
                "property_list_card",
                "list_page_request_photos",
                item
            )
            val result = repository.fetchRawResponseBody(status)

            // On success the selected card is marked as requested before the list reloads, so the
            // reload can reflect the request.
            result.onSuccess {
                _contactResult.postValue(OneTimeEvent(Resource.success(true)))
                _modelState.postValue(ResultEvent.Message(R.string.photo_request_sent_text))
                (selectedItem as? PropertyViewData)?.photoRequested = true
                reloadListings()
            }

            result.onFailure {
                // A failure without a message posts an empty string, never null.
                _contactResult.postValue(OneTimeEvent(Resource.error(false, it.localizedMessage.orEmpty())))
            }
        }
    }

    private fun fetchPostContactFlag(r:OneTimeEvent<AdNavigation>) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val trackId = AppPreferences.getTrackId()
                val response = apiService.fetchExperiment(trackId, "post_contact_chat")

                // A case-insensitive "existing" anywhere in the result sends the user to the
                // dialog; anything else goes to the contact-owner flow.
                canContactOwner = !AppUtilities2.containsIgnoreCase(response.result, "existing")

                if (canContactOwner == true)
                    _postContactOwner.postValue(r)
                else
                    _dialogLive.postValue(r)
            } catch (e: Throwable) {
                Log.e(TAG, "getPostContactFlag: ${e.message}")
            }
        }


    }

    private fun requestInstantContact(reqId: String, appId: Int?, mrStatus : Int?, eligible: Boolean) {
            viewModelScope.launch(Dispatchers.IO) {
                // Failures go to the crash log and are not rethrown, so callers get no signal when
                // the send fails.
                try {

                    val request = InstantContactApiRequest(
                        userCode = AppPreferences.getUserId(),
                        reqId = AppUtilities2.getInstance().normalizeValue(reqId),
                        status = mrStatus,
                        chatEligible = eligible,
                        appId = appId,
                        listingType = AppUtilities2.getInstance().getListingTypeString(),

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

    private fun addContactedId(propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // If the user data or its contacted set is null, nothing is recorded.
            repository.userSpecificPropertyData?.contacted?.add(propertyId)
        }
    }

    private fun setPropertyOwnerName(propertyId: String, ownerName: String) {
        val map = AppPreferences.getPropertyDataContactedGeofenced()
        // Only ids already in the stored map are updated; unknown ids leave preferences untouched.
        if (map.containsKey(propertyId)) {
            map[propertyId] = map[propertyId]?.apply { propertyOwnerName = ownerName }
            // The whole map is saved back, not just the changed entry.
            AppPreferences.savePropertyDataContactedGeofenced(map)
        }
    }

    private fun mergeListingItem(
        viewData: PropertyViewData,
        listingItem: PropertyListItemNew?
    ): ClickPropertyItem {
        // When listingItem is null, address, attributes and media stay null, and a missing price
        // becomes an empty rent string.
        return ClickPropertyItem(
            propertyID = viewData.id,                                          // id from PropertyViewData
            propertyName = viewData.propertyTitle,
            propertyType = viewData.propertyType3,
            contacted = viewData.contacted == true,
            rent = viewData.price ?: "",
            address = listingItem?.address,                                   // address only from PropertyListItemNew
            listingAttributes = listingItem?.attributes,                       // attributes only from PropertyListItemNew
            media = listingItem?.media,// media only from PropertyListItemNew
            isOwnerLive = viewData.isOwnerLive
        )
    }

    private fun findNewPropertyItem(viewData: PropertyViewData): PropertyListItemNew? {
        // An out-of-range rawIndex, a null list or an item of another type all give null.
        return viewData.rawIndex.let { index ->
            repository.propertyItems?.getOrNull(index) as? PropertyListItemNew
        }
    }

    // Picks the field provider by the app type code.
    private fun createAppTypeHelper(): ListingFieldProvider {
        return when (AppController.getInstance().appType) {
            201,
            203,
            204 -> ListingAttributeFormatter()

            202,
            207 -> ResidentialFieldProvider()
            else -> CommercialFieldProvider()
        }
    }

    private fun toListingItem(item: PropertyListItemSealed.CarouselCardModel): ClickPropertyItem {
        return ClickPropertyItem(
            item.id,
            item.title,
            PropertyTypeMapper.propertyType,
            item.contacted == true,
            item.price.toString(),
            isOwnerLive = item.isOwnerLive
        )
    }

    private fun toCarouselClickItem(viewData: PropertyListItemSealed): ClickPropertyItem? {
        // Only carousel cards map to a click item; every other type gives null, and the property
        // type is always left null.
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

    private fun onHighlightClicked(clickPropertyItem: ClickPropertyItem) {
        // The analytics event is sent before the click event is posted.
        repository.sendListingEvent(
            "property_list_highlight",
            "highlight_join_visit",
            clickPropertyItem
        )
        _cardClickEvent.postValue(OneTimeEvent(clickPropertyItem))
    }

    private fun findReqIdForLocality(
        localityId: String,
        instantContactData: MutableList<InstantContactData?>?
    ): String? {

        // A null or empty list has no match.
        if (instantContactData.isNullOrEmpty()) {
            return null
        }

        // The first entry with a matching locality wins, and null entries never match.
        for (data in instantContactData) {
            if (localityId == data?.localityId) {
                return data?.reqId
            }
        }

        return null
    }

    companion object

}
