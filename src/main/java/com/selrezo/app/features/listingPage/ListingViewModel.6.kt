package com.selrezo.app.features.listingPage

import analytics.AnalyticsRepository
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import app.net.safecall.LayoutProvider
import app.net.safecall.PaymentViewModel
import com.selrezo.app.AppController
import com.selrezo.app.features.listingPage.data.models.NearByPlaces
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.InstantContactModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.LoginSignupEnum
import com.selrezo.app.utilities.OneTimeEvent
import com.selrezo.app.utilities.PropertyTypeMapper
import com.selrezo.app.utilities.ApiUrls
import common.LogDumper
import common.Resource
import app.postcontact.PostContactOwnerRepository
import app.enums.ListingCardEvent
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.listing.handlers.NoteActionListener
import app.model.ActivityRoute
import app.model.ListingAction
import model.ListingUiState
import app.model.PropertyListType
import org.json.JSONObject

// Handles the UI actions raised by property cards: clicks, contact, share, photos, highlights and search-data updates.
class ListingViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val repository: ListingRepository,
    private val apiService: PostContactOwnerRepository,
    private val analyticsRepository: AnalyticsRepository
) : PaymentViewModel(), NoteActionListener<ListingCardEvent> {
    private val TAG = "ListingViewModel"

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var currentSearch: PropertySearchData

    private var cachedQuery: String? = null
    private var searchData: PropertySearchData? = null
    private var currentFilter: ListingAction? = null
    private var filtersApplied: Boolean = false
    private var contactInProgress: Boolean = false
    private var selectedPosition: Int? = null
    private var currentViewData: LayoutProvider? = null
    private var selectedItem: ClickPropertyItem? = null
    private var loadJob: Job? = null
    private var isFilterApplied: Boolean = false
    private var isSelectionMode: Boolean = false
    private var cardOpened: Boolean = false
    private var isSortedByPrice: Boolean = false
    private var fromMetroHighlight: Boolean = false
    private var fromMetroLastSearch: Boolean = false
    private var fromMetroHighlight2: Boolean = false
    private var fromMetroLastSearchHighlight: Boolean = false
    private var selectedItem2: PropertyListItemSealed? = null
    private var filterList: ArrayList<String>? = null
    private var locality: LocalityObjForSearch? = null
    private var propertyItems: MutableList<PropertyListItemSealed> = ArrayList()
    private val mutableItems = MutableLiveData<List<PropertyListItemSealed>>()

    private val mediaItemLive = MutableLiveData<PropertyMediaItemNew>()
    private val carouselUpdates = MutableLiveData<ListingUiState>()
    private val carouselState: LiveData<ListingUiState> = carouselUpdates

    /**
     * This is created with false, and canContact below is created with true, so observers get a
     * value before the first update.
     */
    private val isLoadingLiveData: LiveData<Boolean> = MutableLiveData(false)

    private val canContact: LiveData<Boolean> = MutableLiveData(true)
    private var flow: String? = null
    /**
     * This is the default source for ContactOwnerClick. JoinVisit passes "list-start-chat" on its
     * own.
     */
    private var contactSource = "list-bottom"
    private val pageSize = 10

    private val didNumber = MutableLiveData<String>()
    private val didNumberSource: LiveData<String> = didNumber
    private val shareItemLive = MutableLiveData<PropertyViewData>()
    private val bannerText = MutableLiveData<String>()
    private val poiUrl = MutableLiveData<String>()

    private val analyticsJsonLive = MutableLiveData<JSONObject>()
    private val searchDataLive = MutableLiveData<PropertySearchData?>()

    private val listingNavigation = MutableLiveData<ButtonState>()

    private val itemLive: LiveData<ButtonState> = listingNavigation
    private val intentData = MutableLiveData<Intent>()
    private val boolEvents = MutableLiveData<OneTimeEvent<Boolean>>()
    private val clickEvent = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    private val mutableNavigation = MutableLiveData<OneTimeEvent<Unit>>()

    private val chatEvents = MutableLiveData<OneTimeEvent<String>>()

    private val contactResultLive =
        MutableLiveData<OneTimeEvent<Resource<Boolean>>>()

    private val mutableSearchDataUpdate = MutableLiveData<PropertySearchData?>()

    private val dialogLive = MutableLiveData<OneTimeEvent<AdNavigation>>()
    private val mutableShortlistEvent = MutableLiveData<OneTimeEvent<Boolean>>()

    private val mutableProgressVisible = MutableLiveData<OneTimeEvent<Boolean>>()
    private val goPremiumData = MutableLiveData<PropertyListItemSealed.GoPremiumItem>()
    private val goPremiumItem: LiveData<PropertyListItemSealed.GoPremiumItem> = goPremiumData

    private var addNotePosition = -1

    /**
     * This defaults to "over_all" and is replaced by JoinVisit with "open_house" or
     * "list-schedule-card".
     */
    private var contactMessage = "over_all"

    override fun onUiActionWithState(position: Int, uiAction: ListingCardEvent, viewData: LayoutProvider, extra: Bundle?) {
        // The position is recorded before dispatch, so it holds even for actions that return early
        // or ignore it.
        selectedPosition = position

        when (uiAction) {
            ListingCardEvent.RootClicked -> {
                if (viewData !is PropertyViewData && viewData !is PropertyMediaItemNew) {
                    return
                }
                // This is set before the login check, so the pending action stays recorded even
                // when the click is diverted below.
                currentFilter = ListingAction.OpenDetailsPage

                if (!AppController.getInstance().isLoggedIn) {

                    // Only logged-out media clicks are diverted to clickEvent, with an empty
                    // second field and DEFAULT login mode. Logged-out PropertyViewData clicks
                    // still reach onPropertyClick.
                    if (viewData is PropertyMediaItemNew) {

                        currentViewData = viewData

                        val test1 = ClickPropertyItem(
                            viewData.propertyId,
                            "",
                            PropertyTypeMapper.propertyType
                        )
                        test1.loginEnum = LoginSignupEnum.DEFAULT
                        selectedItem = test1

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
                    analyticsJsonLive.value = JSONObject(LogDumper.toJson(viewData))

                }
            }

            ListingCardEvent.OpenWeb -> {
                if (viewData is PropertyListItemSealed.DynamicAdServiceViewData) {
                    bannerText.value = viewData.redirectionUrl
                } else if (viewData is PropertyListItemSealed.DynamicAdsRequiredData) {
                    viewData.redirectionLink?.let {
                        bannerText.value = it
                    }
                }

            }

            ListingCardEvent.ContactOwnerClick -> {
                onContactOwnerClicked(viewData, position, extra, contactSource, false)
            }

            ListingCardEvent.ShortListClicked -> {
                // Offline shortlist taps are dropped without any event or message.
                if (!AppUtilities2.isNetworkConnected(AppController.getInstance())) {
                    return
                }

                handleShortlistClick(viewData, position, extra)
            }

            ListingCardEvent.GetAlerts -> {
                repository.sendListingEvent("property_list", "get_alert_click", null)
                // User status 201 or 202 goes to smart-search recommendations. Any other status
                // emits the current searchData, which may be null.
                if (AppController.getInstance().userStatus == 202 || AppController.getInstance().userStatus == 201) {
                    fetchSmartSearchRecommendations()
                } else {
                    searchDataLive.value = searchData
                }

            }

            ListingCardEvent.OpenChat -> {
                if (viewData is PropertyListItemSealed.PropertyViewData) {
                    // Without a matching list item there is no analytics event and no chat event.
                    val foundItem = findNewPropertyItem(viewData) ?: return


                    selectedItem = mergeListingItem(viewData, foundItem)

                    // Log contact event
                    selectedItem?.let {
                        repository.sendListingEvent("mycontacted_property", "mycontact_chat_open_rent", it)
                        repository.sendListingEvent("contacted_prop", "contacted_chat", selectedItem)
                        repository.sendListingEvent("property_list_card", "property_card_call", selectedItem)

                    }

                    chatEvents.value = OneTimeEvent(viewData.id)
                } else if (viewData is PropertyListItemSealed.CarouselCardModel) {
                    val listing = toListingItem(viewData)
                    selectedItem = listing
                    selectedItem?.let {
                        repository.sendListingEvent("mycontacted_property", "mycontact_chat_open_rent", it)
                        repository.sendListingEvent("contacted_prop", "contacted_chat", selectedItem)
                        repository.sendListingEvent("property_list_card", "property_card_call", selectedItem)

                    }
                    chatEvents.value = OneTimeEvent(viewData.id)
                }

            }

            ListingCardEvent.MediaClicked -> {
                // Media clicks are re-dispatched as RootClicked with the same arguments. This way
                // they follow the same type check and login gate. selectedPosition is written
                // again with the same value.
                onUiActionWithState(position, ListingCardEvent.RootClicked, viewData, extra)
            }

            ListingCardEvent.OpenVideo -> {
                if (viewData is PropertyMediaItemNew) {
                    mediaItemLive.value = viewData
                }
            }

            ListingCardEvent.ShareProperty -> {
                if (viewData is PropertyViewData) {
                    // The share payload is emitted before the lookup. If findNewPropertyItem
                    // returns null, the share still happens and only the analytics event is
                    // skipped.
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

                    // A photo request is sent at most once per card while isPhotoRequested is
                    // false. position must index propertyItems, because the list slot is
                    // overwritten by that index.
                    if (!viewData.isPhotoRequested) {
                        val foundItem = findNewPropertyItem(viewData) ?: return

                        currentFilter = ListingAction.RequestPhoto

                        selectedItem = mergeListingItem(viewData, foundItem)

                        // Mark the card as having a photo request sent
                        propertyItems[position] = viewData.copy(isRequestSent = true)

                        // A copy with isRequestSent set is kept aside as well as written into the
                        // list.
                        selectedItem2 = viewData.copy(isRequestSent = true)

                        requestPhotos(viewData.id, selectedItem!!)
                    }
                }
            }

            ListingCardEvent.GoPremiumBannerClick -> {
                // viewData must be a GoPremiumItem, or the cast throws ClassCastException.
                goPremiumData.value = viewData as PropertyListItemSealed.GoPremiumItem
            }

            ListingCardEvent.WhatsAppAlertClose -> {
                AppUtilities2.UserStatusHelper.markTimestamp()
                // An out-of-range position leaves the list unchanged, but the list is still
                // re-emitted.
                if (position >= 0 && position < propertyItems.size) {
                    propertyItems.removeAt(position)
                }
                mutableItems.value = propertyItems

            }

            ListingCardEvent.WhatsAppAlertSwitch -> {
                // The alert toggle is switched on with this source tag before the card is removed.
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

                    // The message becomes "open_house" only when the first nudge is OPEN_HOUSE. A
                    // null nudges list gives "list-schedule-card".
                    contactMessage = if (viewData.nudges?.get(0)?.type == "OPEN_HOUSE") {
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
                    viewData.nudges?.getOrNull(0)?.type?.let { type ->
                        if (type == "SCHEDULE_VISIT" || type == "OPEN_HOUSE") {
                            selectedItem2 = viewData
                            onHighlightClicked(selectedItem!!)
                        } else {
                            repository.sendListingEvent(
                                "property_list_highlight",
                                "highlight_start_chat",
                                selectedItem
                            )
                            // The flag is set before the contact call, so that call already sees a
                            // contact in progress. The source is "list-start-chat" instead of
                            // contactSource.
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
                    val uri = Uri.parse(ApiUrls.baseUrl + viewData.url)
                        .buildUpon()
                        .appendQueryParameter("hybridActionBar", "false")
                        .appendQueryParameter("isHybrid", "true")
                        .build()

                    // The URI already carries a query, so plain "&" concatenation is valid. For
                    // example, url "/p" gives baseUrl +
                    // "/p?hybridActionBar=false&isHybrid=true&nbFr=spt_project_banner".
                    var url = uri.toString()
                    val pSearch = searchData

                    // A placeId containing "_nbb" in any case marks a builder search and switches
                    // the nbFr value. A null searchData or placeId falls to the banner value.
                    url += if (pSearch?.placeId != null && pSearch.placeId!!.contains("_nbb", ignoreCase = true)) {
                        "&nbFr=carousel_builder"
                    } else {
                        "&nbFr=spt_project_banner"
                    }

                    bannerText.value = url
                }

            }

            ListingCardEvent.TopCard -> {
                if (viewData is PropertyListItemSealed.CarouselCardModel) {
                    // TOP_SOCIETIES cards navigate natively. Other carousel types open landingUrl
                    // in a hybrid page, and an empty landingUrl does nothing.
                    if (viewData.type == PropertyListType.TOP_SOCIETIES) {

                        // refreshListing is cleared before leaving the list.
                        AppController.getInstance().refreshListing = false
                        repository.sendListingEvent(
                            "property_list",
                            "carousel_" + PropertyListType.toTrackingLabel(viewData.type) + "_open",
                            buildPropertyEventParams(viewData)
                        )
                        listingNavigation.value = ButtonState(AppUtilities2.mapTopSocietiesCard(viewData), "TOP_SOCIETIES")
                    } else {

                        if (!TextUtils.isEmpty(viewData.landingUrl)) {
                            val urlBuilder = Uri.parse(ApiUrls.baseUrl + viewData.landingUrl)
                                .buildUpon()
                                .appendQueryParameter("hybridActionBar", "false")
                                .appendQueryParameter("isHybrid", "true")
                                .build()
                            bannerText.value = urlBuilder.toString() + "&nbFr=carousel_builder"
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
                    buildPropertyEventParams(viewData)
                )
                AppController.getInstance().refreshListing = false
                val intent = Intent()
                // The extra names do not match the field names: fromMetroHighlight2 is sent as
                // "fromMetroHighlight", and fromMetroHighlight (below) is sent as
                // "fromMetroSearch". Keep this mapping when editing either card branch, since
                // LostPropertiesCardClicked repeats it.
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
                // The Intent carries only extras, and no component or action is set here.
                intent.putExtras(props)

                if (fromMetroHighlight) {
                    intent.putExtra("fromMetroSearch", true)
                }
                intentData.value = intent
                // cardOpened is set after the intent is emitted.
                cardOpened = true
            }

            ListingCardEvent.LostPropertiesCardClicked -> {

                if (viewData !is PropertyListItemSealed.CarouselCardModel) {
                    return
                }

                repository.sendListingEvent(
                    "property_list",
                    "carousel_" + PropertyListType.toTrackingLabel(viewData.type) + "_open",
                    buildPropertyEventParams(viewData)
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

                when (viewData.type) {
                    PropertyListType.RECOMMENDED -> {
                        fetchSmartSearchRecommendations()
                    }

                    PropertyListType.INFULENCER_RECOMMENDATION -> {
                        applyHigherBudgetRange(viewData.metaData?.budgetRange)
                    }

                    PropertyListType.POI_CARDS -> {
                        // POI_CARDS requires a non-null searchData, because the !! throws
                        // otherwise. Lowercasing uses the device's default locale.
                        val path = searchData!!.searchLocationNames.lowercase(Locale.getDefault())
                        val city = searchData!!.selectedCity?.name?.lowercase(Locale.getDefault())
                        val url = buildViewAllUrl(path, city)
                        bannerText.value = url
                    }

                    else -> Log.e(TAG, "onUIAction: Click not handled")
                }
            }

            ListingCardEvent.NearByLocality -> {

                if (viewData !is PropertyListItemSealed.NearByLocalitiesData) {
                    return
                }

                val localityMap = hashMapOf<String, LocalityObjForSearch>()
                val localityObj = LocalityObjForSearch()
                // A missing center gives coordinates 0.0, 0.0.
                localityObj.latitude = viewData.center?.lat ?: 0.0
                localityObj.longitude = viewData.center?.lon ?: 0.0
                localityObj.placeId = viewData.id
                localityObj.searchToken = viewData.name
                // text keeps the part of the name before the first comma, so "A, B" gives "A".
                localityObj.text = viewData.name?.split(",".toRegex())?.dropLastWhile { it.isEmpty() }?.toTypedArray()?.get(0)
                localityMap[localityObj.placeId] = localityObj

                // This local searchData shadows the field, so the field keeps the old search. The
                // new search is only handed on through listingNavigation. updateLocalityMap runs
                // as a side effect while it is built.
                val searchData = PropertySearchData().apply {
                    placeId = viewData.id ?: ""
                    searchToken = viewData.name ?: ""
                    latitude = viewData.center?.lat ?: 0.0
                    longitude = viewData.center?.lon ?: 0.0
                    this.localityMap = localityMap
                    AppController.getInstance().updateLocalityMap(localityMap)
                    searchLocationNames = viewData.name ?: ""
                }
                listingNavigation.value = ButtonState(searchData, "NORMAL")
            }

            ListingCardEvent.PostYourRequirementProp -> {
                mutableSearchDataUpdate.value = searchData
            }

            ListingCardEvent.StaticImageAdClick -> {
                if (viewData !is PropertyListItemSealed.DynamicAdsRequiredData) {
                    return
                }

                when {
                    // Branch order matters because the first match wins. A PYP ad name opens
                    // post-property even if its link is a site URL. A site URL that is not hybrid
                    // opens through bannerText. Anything else, including a null link, is stored in
                    // AppController.pendingRedirectLink and signalled through
                    // mutableShortlistEvent.
                    AppUtilities2.getInstance().isPypProperty(viewData.adName) -> {
                        dialogLive.value = OneTimeEvent(
                            AdNavigation(ActivityRoute.NBPostPropertyDetailStep1, viewData.redirectionLink)
                        )
                    }

                    AppUtilities2.getInstance().isMetroProperty(viewData.adName) -> {
                        dialogLive.value = OneTimeEvent(
                            AdNavigation(ActivityRoute.NBSearchPropertyActivity, viewData.redirectionLink)
                        )
                    }

                    viewData.redirectionLink != null &&
                        AppUtilities2.getInstance().isNobrokerUrl(viewData.redirectionLink) &&
                        !AppUtilities2.getInstance().isHybridUrl(viewData.redirectionLink) -> {
                        bannerText.value = viewData.redirectionLink!!
                    }

                    else -> {
                        AppController.getInstance().pendingRedirectLink = viewData.redirectionLink
                        mutableShortlistEvent.value = OneTimeEvent(true)
                    }
                }
            }

            ListingCardEvent.PoiCard -> {
                if (viewData is PropertyListItemSealed.PoiAdItem) {
                    val url = "https://www.listings.example/capture/poi?" +
                            "propertyType=rent" +
                            "&city=" + AppPreferences.getSelectedCity().key +
                            "&userId=" + AppPreferences.getUserId() +
                            "&showMap=true"
                    poiUrl.value = url
                }
            }

            ListingCardEvent.AddNote -> {
                // The position is kept for the note flow that follows. -1 means none has been
                // recorded.
                addNotePosition = position
                setSelectedItem(viewData)
            }

            ListingCardEvent.PersonalizedRecommendationItemClicked -> {

                if (viewData !is PropertyListItemSealed.PersonalizedRecommendationsData) {
                    return
                }

                // A fresh PropertySearchData is installed before any value is copied from
                // searchData. Fields not copied below keep their defaults.
                setCurrentSearch(PropertySearchData())

                // A missing or empty link navigates natively from listing to listing. Otherwise a
                // web URL is built from the link.
                if (viewData.componentData?.link.isNullOrEmpty()) {
                    val filters = parseFilterList(viewData.retainingFilters)
                    // Missing values from the current search fall back to 0, 0.0, an empty map or
                    // an empty string.
                    getSecondarySearchData().minValue = searchData?.minValue ?: 0
                    getSecondarySearchData().maxValue = searchData?.maxValue ?: 0
                    getSecondarySearchData().latitude = searchData?.latitude ?: 0.0
                    getSecondarySearchData().longitude = searchData?.longitude ?: 0.0
                    getSecondarySearchData().selectedCity = searchData?.selectedCity
                    getSecondarySearchData().localityMap = searchData?.localityMap ?: emptyMap()
                    getSecondarySearchData().searchLocationNames = searchData?.searchLocationNames ?: ""

                    // Office, FactoryBuilding, Warehouse and Shop fill commercialPropertyMap.
                    // Every other product type, including a null one, fills residentPropertyMap.
                    // The parser result must be non-null because of the !!.
                    when (searchData?.productType) {
                        PropertyItem.ProductType.Office, PropertyItem.ProductType.FactoryBuilding,
                        PropertyItem.ProductType.Warehouse, PropertyItem.ProductType.Shop -> {
                            getSecondarySearchData().commercialPropertyMap =
                                AppUtilities2.getInstance().parseSearchFilters(
                                    repository.getJsonForApiCall(getSecondarySearchData(), 1),
                                    true
                                )!!
                        }

                        else -> {
                            getSecondarySearchData().residentPropertyMap =
                                AppUtilities2.getInstance().parseFilterParams(
                                    repository.getJsonForApiCall(getSecondarySearchData(), 1),
                                    true
                                )!!
                        }
                    }

                    // Keys match case-insensitively. The loop does nothing when searchData is
                    // null. Unknown keys prefer the card's own searchParams over the current
                    // search's.
                    filters.forEach { filter ->
                        searchData?.let {
                            when {
                                filter.equals("type", ignoreCase = true) -> {
                                    getSecondarySearchData().type_property = it.type_property
                                }

                                filter.equals("searchParams", ignoreCase = true) -> getSecondarySearchData().searchParams = it.searchParams
                                else -> {
                                    if (!viewData.searchParams.isNullOrEmpty()) {
                                        getSecondarySearchData().searchParams = viewData.searchParams!!
                                    } else {
                                        getSecondarySearchData().searchParams = it.searchParams
                                    }
                                }
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(viewData.filters)) {
                        getSecondarySearchData().combinedFilters = viewData.filters!!

                        if (viewData.filters!!.contains("isScheduleVisitPropertyFilter=true", ignoreCase = true)) {
                            getSecondarySearchData().scheduleVisitPropertyFilter = true
                        }
                        // These are plain substring tests on the whole filter string, and each
                        // when picks only its first match. A string holding both "immediate" and
                        // "within_15_days" sets only immidiateCheck.
                        if (viewData.filters!!.contains("availability")) {
                            when {
                                viewData.filters!!.contains("immediate") ->
                                    getSecondarySearchData().residentPropertyMap["immidiateCheck"] = true
                                viewData.filters!!.contains("within_15_days") ->
                                    getSecondarySearchData().residentPropertyMap["withinfifteencheck"] = true
                                viewData.filters!!.contains("within_30_days") ->
                                    getSecondarySearchData().residentPropertyMap["withThirtycheck"] = true
                                viewData.filters!!.contains("after_30_days") ->
                                    getSecondarySearchData().residentPropertyMap["afterThirtycheck"] = true
                            }
                        }
                        if (viewData.filters!!.contains("furnishing")) {
                            when {
                                viewData.filters!!.contains("FULLY_FURNISHED", ignoreCase = true) ->
                                    getSecondarySearchData().residentPropertyMap["full"] = true
                                viewData.filters!!.contains("SEMI_FURNISHED", ignoreCase = true) ->
                                    getSecondarySearchData().residentPropertyMap["semi"] = true
                                viewData.filters!!.contains("NOT_FURNISHED", ignoreCase = true) ->
                                    getSecondarySearchData().residentPropertyMap["notfurnished"] = true
                            }
                        }

                        // The presets are matched on the whole filters text, so "floor=4,6" sets
                        // floor4to6. Any other pair, such as "floor=2,5", sets floorCustom and
                        // maps "2" and "5" to spinner indexes.
                        if (viewData.filters!!.contains("floor")) {
                            val floorFilter = viewData.filters!!.replace("floor=", "")
                            val floorList = floorFilter.split(",")
                            if (floorList.isNotEmpty()) {
                                when {
                                    viewData.filters!!.contains("1,3") -> getSecondarySearchData().residentPropertyMap["floor1to3"] = true
                                    viewData.filters!!.contains("4,6") -> getSecondarySearchData().residentPropertyMap["floor4to6"] = true
                                    viewData.filters!!.contains("7,9") -> getSecondarySearchData().residentPropertyMap["floor7to9"] = true
                                    viewData.filters!!.contains("0,0") -> getSecondarySearchData().residentPropertyMap["floorGround"] = true
                                    else -> {
                                        getSecondarySearchData().residentPropertyMap["floorCustom"] = true
                                        getSecondarySearchData().floorsMinPosition =
                                            AppUtilities.getSpinnerIndex(floorList[0], false)
                                        getSecondarySearchData().floorsMaxPosition =
                                            AppUtilities.getSpinnerIndex(floorList[1])
                                    }
                                }
                            }
                        }
                    }

                    listingNavigation.value =
                        ButtonState(getSecondarySearchData(), "FROM_LISTING_TO_LISTING")
                } else {
                    if (!TextUtils.isEmpty(viewData.componentData?.link)) {
                        val sb = StringBuilder()
                        var linkUrl = viewData.componentData?.link ?: ""
                        // Retained keys are written as URL parameters. "searchParams" is sent
                        // under the key "searchParam". Nothing is appended when searchData is
                        // null.
                        for (key in parseFilterList(viewData.retainingFilters)) {
                            val pSearch = searchData
                            if (pSearch != null) {
                                getSecondarySearchData().selectedCity = searchData?.selectedCity
                                getSecondarySearchData().localityMap = searchData?.localityMap ?: emptyMap()
                                getSecondarySearchData().searchLocationNames = searchData?.searchLocationNames ?: ""
                                when {
                                    key.equals("type", ignoreCase = true) -> {
                                        appendQueryParam(sb, "type", pSearch.type_property)
                                    }

                                    key.equals("searchParams", ignoreCase = true) -> {
                                        appendQueryParam(sb, "searchParam", pSearch.searchParams)
                                    }

                                    else -> {
                                        if (!viewData.searchParams.isNullOrEmpty()) {
                                            appendQueryParam(sb, "searchParam", viewData.searchParams!!)
                                        } else {
                                            appendQueryParam(sb, "searchParam", pSearch.searchParams)
                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(viewData.filters)) {
                                    sb.append("&" + viewData.filters)
                                }
                            }
                        }

                        linkUrl += sb.toString()

                        // City and searchParam are added after the retained filters, with the city
                        // taken from the saved preference rather than searchData.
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

                        bannerText.value = replaceCity
                    }
                }
            }

            ListingCardEvent.AssistancePlanAdClick -> {
                if (viewData is PropertyListItemSealed.AssistancePlanAdData) {
                    // The update runs on Dispatchers.Default inside viewModelScope, so clearing
                    // the ViewModel cancels it.
                    viewModelScope.launch(Dispatchers.Default) {
                        repository.updateViewData(
                            viewData,
                            position,
                            savedStateHandle,
                            this@ListingViewModel
                        )
                    }
                }
            }

            ListingCardEvent.PendingCardCallClick -> {

                // The cast throws ClassCastException unless viewData is a CarouselCardModel. A
                // missing didNumber is emitted as "" instead of null.
                didNumber.value = (viewData as CarouselCardModel).didNumber ?: ""

            }

            ListingCardEvent.PendingCardDislike -> {

                // viewData must be a CarouselCardModel. getCarouselMap must return non-null, or
                // the !! throws.
                val cardData = (viewData as CarouselCardModel)

                fetchPendingCallStatus(cardData.id)
                val mMap = repository.getCarouselMap()!!
                CrashLogger.logDebug(
                    "pending_calls",
                    "card list: ${mMap["NOT_CONTACTED_PROPERTIES"]}"
                )

            }

            ListingCardEvent.PendingCardClick -> {

                // viewData must be a CarouselCardModel. The intent gets no nbFr or metro extras,
                // unlike the carousel branches.
                val cardData = (viewData as CarouselCardModel)

                val intent = Intent()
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
                // Unsubscribing sends only the request id, with "" when it is missing, and the
                // flag true.
                sendInstantContact(data.reqId ?: "", null, null, null, true)
            }

            ListingCardEvent.RequirementsEdited,ListingCardEvent.UndoClicked ->{
                val data = (viewData as InstantContactModel)
                // Edit and undo resend the card's current values. A null unSubscribe is sent as
                // false.
                sendInstantContact(data.reqId ?: "",
                    data.bhkType, data.maxRent, data.minRent, data.unSubscribe ?: false)
            }

            ListingCardEvent.RequirementsSubmitted ->{
                val data = (viewData as InstantContactModel)
                // A new requirement is sent without a request id.
                requestInstantContact(data.bhkType, data.maxRent, data.minRent, data.unSubscribe ?: false)
            }

            else -> {}
        }
    }

    companion object

}
