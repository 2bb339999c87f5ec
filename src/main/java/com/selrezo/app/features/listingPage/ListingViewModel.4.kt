package com.selrezo.app.features.listingPage

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrezo.app.features.listingPage.ListingApiService
import app.net.safecall.LayoutProvider
import app.net.safecall.PaymentViewModel
import com.selrezo.app.AppController
import com.selrezo.app.activities.ChangeMobileNumberActivity
import com.selrezo.app.activities.NbMyPlanActivity
import com.selrezo.app.features.listingPage.data.models.InstantContactApiRequest
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselCardModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.CarouselMapModel
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed.PropertyViewData
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import com.selrezo.app.models.GoogleAnalyticsEventAction
import com.selrezo.app.models.GoogleAnalyticsEventCategory
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.shortlist_prop_new.data.ContactOwnerResponse
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.PropertyTypeMapper
import com.selrezo.app.utilities.Resource
import app.enums.ListingCardEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.listing.handlers.NoteActionListener
import app.model.ListingAction
import app.model.PropertyListType
import app.navigation.OpenIntentDataItem
import app.navigation.OpenPlanPageItem

class ListingViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val repository: ListingRepository,
    private val api: ListingApiService,
    private val application: Application
) : PaymentViewModel(application = application), NoteActionListener<ListingCardEvent> {

    private var contactInProgress = false
    private var selectedItem: ClickPropertyItem? = null
    private var selectedItem2: PropertyListItemSealed? = null
    private lateinit var currentFilter: ListingAction
    private var shouldRefresh = false
    private var skipInitialLoad = false
    private lateinit var searchData: PropertySearchData
    private var locality: LocalityObjForSearch? = null
    private var fromMetroHighlight = false
    private var filtersApplied = false
    private var fromMetroHighlight2 = false
    private var fromMetroLastSearch = false
    private var fromMetroLastSearchHighlight = false
    private var isSelectionMode: Boolean = false
    private var cachedFlag: Boolean? = null
    private val tag: String
    private val lazyDependency: Lazy<Any?>
    private var cachedQuery: String? = null
    private val isChatViaContactEnabled: Boolean
    private var pageIndex = 0
    private var propertyItems: MutableList<PropertyListItemSealed> = mutableListOf()
    private val mediaItem: LiveData<PropertyMediaItemNew>
    private val loadingState = MutableLiveData<Boolean>()
    private val dialogVisible = MutableLiveData<Boolean>()
    private val canContact: LiveData<Boolean>
    private val headerText: LiveData<String>
    private val selectedItemLive = MutableLiveData<PropertyViewData>()
    private val propertyIdLive = MutableLiveData<String>()
    private val _uiState = MutableLiveData<UiState>()
    private val uiState: LiveData<UiState>
    private val _contactOwnerNavigationEvent = MutableLiveData<Resource<OpenIntentDataItem>>()
    private val contactOwnerNavigationEvent: LiveData<Resource<OpenIntentDataItem>>
    private val mutableErrorEvent = MutableLiveData<Resource<OpenPlanPageItem>>()
    private val boolEvents = MutableLiveData<Resource<Boolean>>()
    private val clickEvents = MutableLiveData<Resource<ClickPropertyItem>>()
    private val mobileVerificationEvents = MutableLiveData<Resource<OpenIntentDataItem>>()
    private val mutableNavigation = MutableLiveData<Resource<Unit>>()
    private val limitExceedEventMetro = MutableLiveData<Resource<Unit>>()
    private val boolEventsLive: LiveData<Resource<Boolean>>
    private val _event = MutableLiveData<Resource<String>>()
    private val _navigationEvent = MutableLiveData<Resource<ListingEvent>>()
    private val goPremiumItem: LiveData<PropertyListItemSealed.GoPremiumItem>
    private var contactMessage: String? = null
    private val pageSize: Int
    private var flow: String? = null
    private var lastSearchText: String? = null

    companion object

    private fun onContactOwnerClicked(
        viewData: LayoutProvider,
        position: Int,
        bundle: Bundle?,
        pNbFr: String,
        fromStartChat: Boolean
    ) {
        // Set before any early return, so it changes even when the click is ignored.
        currentFilter = ListingAction.ContactOwnerClicked

        if (viewData !is PropertyViewData && viewData !is CarouselCardModel) return

        // Items inside a carousel report the carousel's position in the outer list
        val parentPosition = bundle?.getInt("parent_adapter_position") ?: position

        // The parent position comes from the bundle and may be stale, so it is range-checked
        // before indexing.
        if (parentPosition !in propertyItems.indices) return

        val item = propertyItems[parentPosition]
        // For a map carousel, position indexes its cards; an out-of-range card yields null, which
        // falls to the empty analytics label below and leaves selectedItem as it was.
        val resolvedViewData: PropertyListItemSealed? = when (item) {
            is CarouselMapModel -> item.cards?.getOrNull(position)
            is PropertyViewData -> {
                // Called with the index just after the clicked card, and before any permission or
                // login check, so it runs on every contact click on a plain card.
                loadSimilarProperties(position + 1, item.id)
                item
            }

            else -> return
        }
        selectedItem2 = resolvedViewData


        val typeAnalytics: String
        var finalPNbFr = pNbFr
        when (resolvedViewData) {

            is PropertyViewData -> {
                // Without a matching entity nothing is tracked and no contact is attempted.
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
                typeAnalytics = "list_carousal_${PropertyListType.toTrackingLabel(model.type)}"
                // Carousel clicks replace the caller's pNbFr with a label built from the carousel
                // type; the "carousal" spelling is part of the tracking value.
                finalPNbFr = "carousal_${PropertyListType.toTrackingLabel(model.type)}"

                val item = createChatLead(model)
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

        // Order matters: already contacted opens details, then missing permissions, then login,
        // and only then the network contact.
        val clickedItem: ClickPropertyItem? = selectedItem
        if (clickedItem != null) {
            val contacted: Boolean? = clickedItem.contacted
            val contactedValue = true
            // contacted is nullable; null counts as not contacted and goes on to the permission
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
                // Reached when phone-state permission is missing outside selection mode, or when
                // the call-log preference is on and call-log permission is missing. && binds
                // tighter than ||, so the call-log case fires even in selection mode.
                boolEvents.value = Resource(contactedValue)
            } else if (!(AppController.getInstance().isLoggedIn)) {
                clickEvents.value = Resource(clickedItem)
                repository.sendPropertyEvent(
                    "contact_owner",
                    "contact_owner_login",
                    selectedItem,
                    typeAnalytics
                )
            } else {
                // Only branch that contacts the owner; its result is handled by
                // handleContactOwnerResponse.
                contactOwner(
                    clickedItem.id, checkOwnerContactedParam(resolvedViewData, finalPNbFr), fromStartChat
                )
            }
        }
    }

    private fun loadMetroFlags() {
        fromMetroLastSearchHighlight =
            savedStateHandle.get<Boolean>("fromMetroLastSearchHighlight") ?: false
        fromMetroHighlight = savedStateHandle.get<Boolean>("fromMetroHighlight") ?: false
        // Reads the same key as fromMetroHighlight, so both flags always hold the same value.
        fromMetroHighlight2 = savedStateHandle.get<Boolean>("fromMetroHighlight") ?: false
        fromMetroLastSearch =
            savedStateHandle.get<Boolean>("fromMetroLastSearch") ?: false
    }

    private fun handleContactOwnerResponse(
        response: ContactOwnerResponse,
        fromStartChat: Boolean
    ) {
        try {
            val askDetails = response.data?.askDetails ?: false
            AppPreferences.setAskDetail(askDetails)


            // Throws if no item was selected; the catch below swallows it, so no events are sent
            // but contactInProgress is still cleared.
            val propertyId = selectedItem!!.id

            logPropertyEvent(
                selectedItem,
                GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                GoogleAnalyticsEventAction.EA_CONTACT_OWNER_ + (response.data?.sent),
                listTypeName
            )

            // Label rules match the ones used when the click was made: "list" for plain cards, a
            // carousel-type label for carousel cards.
            val typeAnalytics = when (val item = selectedItem2) {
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

            // Exact match on the top-level message; any other value only triggers navigation when
            // it contains "Unknown account".
            if (response.message == "success") {

                val propertyTypeName = (selectedItem?.propertyType
                    ?: PropertyTypeMapper.getPropertyType()).name

                // The data message picks the outcome: SENT, LIMIT_EXCEEDED, NO_PLAN_SELECTED, a
                // BROKER_NOTVERIFIED substring, or one of the two phone checks. Any other value
                // does nothing.
                if (response.data?.message == "SENT") {
                    addContactedId(propertyId)

                    // -------- Local UI Update --------
                    when (val item = selectedItem2) {
                        is PropertyViewData -> {
                            // Chat opens directly only when all four conditions hold;
                            // fromStartChat is the only one the chat branch below does not check.
                            updateContactedProperty(
                                selectedItem?.loginEnum == true &&
                                    isChatViaContactEnabled &&
                                    AppPreferences.getConfiguration().shouldDisplayHybridChat &&
                                    fromStartChat
                            )
                        }

                        is CarouselCardModel -> {
                            item.contacted = true
                            refreshPropertyList()
                        }
                    }

                    // When the id is not yet in the shared contacted map, the whole map is dropped
                    // and the cached profile contacts response is invalidated, so the next read
                    // fetches fresh data.
                    if (!AppController.getInstance().contactedPropertyIds.containsKey(propertyId)) {
                        AppController.getInstance().contactedPropertyIds.clear()
                        AppUtilities2.getInstance().invalidateCache(ApiUrls.userProfileContactsUrl)
                    }

                    // -------- Chat / Success Flow --------
                    if (selectedItem?.loginEnum == true &&
                        isChatViaContactEnabled &&
                        AppPreferences.getConfiguration().shouldDisplayHybridChat
                    ) {
                        repository.sendListingEvent(
                            "message_owner",
                            "open_chat_directly_list",
                            selectedItem
                        )

                        // Carries the property id so the screen can open chat instead of the
                        // success flow.
                        _event.setValue(Resource(propertyId))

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
                    selectedItem?.let { onPropertyContacted(it) }
                    checkOwnerContacted(propertyId)

                } else if (response.data?.message == "LIMIT_EXCEEDED") {
                    limitExceedEventMetro.setValue(Resource(Unit))
                    onContactLimitExceeded(propertyTypeName)
                } else if (response.data?.message == "NO_PLAN_SELECTED") {
                    // enrollBasic is nullable; null counts as false.
                    val enrollBasic =
                        response.data?.enrollBasic != null && response.data?.enrollBasic == true
                    if (enrollBasic) {
                        val map = HashMap<String, String>()
                        map["deferBasicPlan"] = "planpage_shown"
                        AppUtilities2.getInstance().trackEventWithParams(
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CHOOSE_PLAN,
                            HashMap(),
                            map
                        )
                    } else {
                        AppUtilities2.getInstance().trackEvent(
                            GoogleAnalyticsEventCategory.EC_CONTACT_OWNER,
                            GoogleAnalyticsEventAction.EA_CHOOSE_PLAN
                        )
                    }

                    mutableErrorEvent.setValue(
                        Resource(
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
                    openContactSuccessFlow(
                        "Owner details will be sent to your email/mobile soon",
                        ownerMessage ?: "",
                        userPlan ?: "",
                        propertyId,
                        propertyTypeName,
                        true
                    )
                } else if ("PHONE_NOTVERIFIED" == response.data?.message) {
                    mobileVerificationEvents.value = Resource(
                        OpenIntentDataItem(
                            Bundle(), ChangeMobileNumberActivity::class.java
                        )
                    )
                } else if ("PHONE_NOTVERIFIED_NRI" == (response.data?.message)) {
                    val bundle = Bundle()
                    // The number may be null; the key is then stored with a null value.
                    bundle.putString("NRI_MISSED_CALL", response.data?.nriContactNumber)
                    mobileVerificationEvents.value = Resource(
                        OpenIntentDataItem(
                            bundle, ChangeMobileNumberActivity::class.java
                        )
                    )
                }
            } else if (response.message?.contains("Unknown account") == true) {
                this.mutableNavigation.value = Resource(Unit)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after success, an unmatched message and a caught exception alike, so another
        // contact request can always start.
        contactInProgress = false
    }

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
                selectedItem = createChatLead(item)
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
                // A null UI flag counts as not shortlisted.
                currentShortlistState = item.isShortlistedonUi ?: false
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

                // Precondition: position must index a PropertyViewData in propertyItems; an
                // out-of-range index or another item type throws here.
                val prevData = propertyItems[position] as PropertyViewData
                clickedItem = prevData
                // Flip the shortlist flag shown on the card
                propertyItems[position] = (item.copy(
                    isShortlistedonUi = item.isShortlistedonUi?.let { !it }
                ))

                refreshPropertyList()

                // The card path always hands true to onShortlistClicked, whatever the old state
                // was; the carousel path hands false.
                currentShortlistState = true
            }

            else -> return
        }
        // Only reached for the two handled types; other views return without changing the filter.
        currentFilter = ListingAction.ShortListClicked
        selectedItem2 = clickedItem
        onShortlistClicked(clickedItem, position, currentShortlistState)
    }


    private fun sendInstantContact(
        typeContact: String,
        value: String,
        noOfTenants: Int?,
        age: Int?,
        job: Boolean
    ) {
        // An empty type sends nothing.
        if (typeContact.isEmpty()) return

        // Runs off the main thread; failures are logged and never reported back to the UI.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val requestBody = InstantContactApiRequest(
                    AppPreferences.getUserId(),
                    AppUtilities2.getInstance().encodeValue(value),
                    age,
                    job,
                    noOfTenants,
                    AppUtilities2.getInstance().getRequestSource(),
                    getSearchLocality()?.placeId,
                    getSearchLocality()?.text,
                    AppPreferences.getSelectedCity().name
                )

                repository.updateInstantContact(typeContact, requestBody)

            } catch (t: Throwable) {
                CrashLogger.logException(t)
            }
        }
    }

    /**
     * Example: searchType 202 gives "DETAIL-BUY". Any value other than 201 to 204 leaves just
     * "DETAIL-".
     */
    val detailSource: String
        get() {
            var source = "DETAIL-"

            when (AppController.getInstance().searchType) {
                201 -> source += "RENT"
                202 -> source += "BUY"
                203 -> source += "PG"
                204 -> source += "FLATMATES"
            }

            return source
        }
}
