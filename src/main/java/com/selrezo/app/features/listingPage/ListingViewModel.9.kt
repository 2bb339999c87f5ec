package com.selrezo.app.features.listingPage

import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.selrezo.app.AppController
import app.enums.ListingCardEvent
import com.selrezo.app.features.listingPage.data.models.Address
import com.selrezo.app.features.listingPage.data.models.Attributes
import com.selrezo.app.features.listingPage.data.models.Media
import com.selrezo.app.features.listingPage.data.models.NudgeData
import com.selrezo.app.features.listingPage.data.models.PropertyListItemNewSealed
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.features.listingPage.data.models.PropertyMediaItemNew
import com.selrezo.app.models.PropertySearchData
import app.model.ListingAction
import app.model.ListingViewMode
import app.model.PropertyCategory
import app.navigation.OpenIntentDataItem
import app.net.safecall.LayoutProvider
import app.net.safecall.PaymentViewModel
import app.listing.handlers.NoteActionListener
import app.model.ActivityRoute
import app.postcontact.PostContactOwnerRepository
import com.selrezo.app.utilities.AnalyticsEvents.AnalyticsEventType
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.LoginSignupEnum
import com.selrezo.app.utilities.OneTimeEvent
import analytics.AnalyticsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.Lazy

class ListingViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val repository: ListingRepository,
    private val apiService: PostContactOwnerRepository,
    private val analyticsRepository: AnalyticsRepository,
    private val application: Application
) : PaymentViewModel(), NoteActionListener<ListingCardEvent> {

    companion object

    private var selectedItem: ClickPropertyItem? = null
    /**
     * Read by updateSelectedItem; onPropertyClick sets selectedItem, not this field.
     */
    private var selectedItem2: PropertyListItemSealed? = null
    private var currentFilter: ListingAction? = null
    private var filtersApplied = false

    private var fromNewListingActivity = false
    private var selectedPosition: Int? = null
    private var currentViewData : LayoutProvider? = null


    // ---- held state ----
    private var isSearching = false
    private var filterTipShown = false
    private var loadJob: Job? = null

    private var searchData: PropertySearchData? = null

    // ---- functional data ----
    private var fromMetro = false
    private var fromMetroHighlight = false
    private var fromMetroLastSearch = false
    private var fromMetroLastSearchHighlight = false
    private var isEmpty = false

    private var cardOpened = false

    private lateinit var TAG: String
    private lateinit var lazyDependency : Lazy<*>


    // ---- data ----
    private var cachedQuery: String? = null
    private var pageIndex = 0
    private lateinit var propertyItems: MutableList<PropertyListItemSealed>

    // ---- readouts ----
    lateinit var carouselState: LiveData<ListingViewMode>

    lateinit var didNumberSource: LiveData<String>

    val mutableErrorMessage = MutableLiveData<String>()

    lateinit var itemLive: LiveData<NavigateToListingData>
    private val intentData = MutableLiveData<Intent>()
    private lateinit var intentEvent: LiveData<Intent>
    private val loadingEvent = MutableLiveData<OneTimeEvent<Boolean>>()
    val clickEvent = MutableLiveData<OneTimeEvent<ClickPropertyItem>>()
    lateinit var activityResult: LiveData<OneTimeEvent<OpenIntentDataItem>>
    private val mutableNavigation = MutableLiveData<OneTimeEvent<Unit>>()
    lateinit var genericEvents: LiveData<OneTimeEvent<Unit>>
    val limitExceededEvent = MutableLiveData<OneTimeEvent<Unit>>()
    lateinit var refreshLive: LiveData<OneTimeEvent<Unit>>
    val loadingLive = MutableLiveData<OneTimeEvent<Boolean>>()
    val adLive = MutableLiveData<OneTimeEvent<Boolean>>()

    private var flow: String? = null
    private var contactSource: String? = null
    private var contactMessage: String? = null
    private var lastPropertyId: String? = null

    fun postUnitEvent() {
        viewModelScope.launch {
            errorCodeLive.o(OneTimeEvent(101))
        }
    }

    fun getLastSearchQuery(): String?{
        return contactMessage
    }

    fun getListSize(): Int{
        // propertyItems is lateinit; calling this before it is assigned throws
        // UninitializedPropertyAccessException.
        return propertyItems.size
    }

    fun onPropertyClick(viewData: LayoutProvider, position: Int) {

        // Only property cards and media items open a listing; any other view data ends the click
        // here.
        val propId = when (viewData) {

            is PropertyListItemSealed.PropertyViewData -> {
                // With no matching item found, the click is dropped: no intent, no analytics, no
                // similar-properties load.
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
        // Each metro extra is added only when its flag is true, so the receiving screen sees it
        // missing otherwise.
        if (fromMetroHighlight) intent.putExtra("fromMetroHighlight", true)
        if (fromMetroLastSearch) intent.putExtra("fromMetroLastSearch", true)
        if (fromMetroLastSearchHighlight) intent.putExtra("fromMetroLastSearchHighlight", true)
        intent.putExtras(bundle)
        intentData.o(intent)
        cardOpened = true
        // Position is sent whole and also as groups of ten: position 23 sends "23", then "2" and
        // "3".
        AppUtilities2.getInstance().sendEventWithParams(
            AnalyticsEventType.PROPERTY_CLICK,
            AppController.getInstance().getCurrentMode().name,
            propId,
            position.toString(),
            (position / 10).toString(),
            (position % 10).toString()
        )
        // The next slot (position + 1) is passed along with the clicked id, so similar listings
        // load after the clicked card.
        loadSimilarProperties(position + 1, propId)
    }


    fun getHasMore(): Boolean  = filterTipShown


    fun updateSelectedItem(shouldRemoveStartChat: Boolean) {
        val index: Int
        val newNudgeData: List<NudgeData>?
        when (val model = selectedItem2) {
            is PropertyListItemSealed.PropertyViewData -> {
                index = propertyItems.n0(model)
                // With shouldRemoveStartChat the nudges are dropped; otherwise the model's own
                // nudgeData is kept.
                newNudgeData = if(shouldRemoveStartChat) null else model.nudgeData
                // The list entry is replaced by a copy marked contacted, not changed in place, so
                // the refresh below sees a new item.
                val newModel = (selectedItem2 as PropertyListItemSealed.PropertyViewData).copy(contacted = true, nudgeData = newNudgeData)
                propertyItems[index] = newModel
                refreshPropertyList()
            }
            else -> {return}
        }
    }

    fun markSelectedItemSeen(){
        viewModelScope.launch(Dispatchers.b()) {
            val selectedItemSealed : PropertyListItemSealed?
            selectedItemSealed = getSelectedItem()
            val index = propertyItems.n0(selectedItemSealed)
            // The selected item must be a PropertyListItemSealed.PropertyViewData; any other type
            // makes this cast throw ClassCastException.
            val selectedItemCasted = getSelectedItem() as PropertyListItemSealed.PropertyViewData
            propertyItems[index] = selectedItemCasted.copy(photoRequested = true)
            reloadListings()
        }
    }

    fun getPageTitle(): String? {
        return cachedQuery
    }

    fun getNbFrSource(): String? {
        return contactSource
    }

     fun loadSearchData2(): PropertySearchData?{
        searchData = savedStateHandle.f<PropertySearchData>("property_search_data")
        // A missing "flow" entry becomes "NORMAL", so the mapping below takes its last branch.
        flow = savedStateHandle.f<String>("flow") ?: "NORMAL"
        fromNewListingActivity = savedStateHandle.f<Boolean>("from_new_listing_activity") ?:  false
        // NEAR_BY appends "-nearby" to whatever contactSource already holds; TOP_SOCIETIES
        // replaces it; any other flow leaves it as is.
        contactSource = when (flow) {
            "NEAR_BY" -> contactSource + "-nearby"
            "TOP_SOCIETIES" -> "carousel_society"
            else -> contactSource
        }
        // Metro flags are read before the metro navigation step that follows.
        loadMetroFlags()
        applyMetroMapNavigation()
        return searchData
    }

    fun onSearchDataChanged(propertySearchData: PropertySearchData){

        // The loading event is posted in both branches, before the isEmpty check.
        loadingEvent.o(OneTimeEvent(true))
        this.searchData = propertySearchData
        // When isEmpty is set, no reload or ad event happens; filtersApplied only records that a
        // search change arrived.
        if(!isEmpty){
            adLive.o(OneTimeEvent(true))
            loadSearchData()
        }else{
            filtersApplied = true
        }
    }

    /**
     * Snapshot of a clicked card; loginEnum is the only mutable field and defaults to
     * CONTACT_OWNER.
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


    data class NavigateToListingData(
        val propertySearchData: PropertySearchData?,
        val flow: String?
    )

    data class OpenNativeActData(
        val name: ActivityRoute,
        val url: String?
    )

}
