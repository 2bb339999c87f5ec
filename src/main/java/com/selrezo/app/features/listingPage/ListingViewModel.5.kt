package com.selrezo.app.features.listingPage

import app.listing.handlers.NoteActionListener
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.net.safecall.PaymentViewModel
import com.selrezo.app.AppController
import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.models.LocalityObjForSearch
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.OneTimeEvent
import app.enums.ListingCardEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.navigation.OpenIntentDataItem
import resource.Resource
import app.model.ListingViewMode

class ListingViewModel(
    private val eventLogger: ListingEventLogger
) : PaymentViewModel(), NoteActionListener<ListingCardEvent> {

    // ---------------------------------------------------------------------------------
    // Data / event holders
    // ---------------------------------------------------------------------------------

    private val carouselUpdates = MutableLiveData<ListingViewMode>()
    private val didNumberSource: LiveData<String> = MutableLiveData()

    private val searchDataLive = MutableLiveData<PropertySearchData>()
    /**
     * Read-only view of searchDataLive, so fragments can observe it but not post to it.
     */
    private val filteredSearchData: LiveData<PropertySearchData> = searchDataLive

    private val intentEvent: LiveData<Intent> = MutableLiveData()
    private val loadingEvent2: LiveData<OneTimeEvent<Boolean>> = MutableLiveData()
    private val genericEvents: LiveData<OneTimeEvent<Unit>> = MutableLiveData()
    private val toastEvent = MutableLiveData<OneTimeEvent<String>>()
    private val toastMessages: LiveData<OneTimeEvent<String>> = toastEvent
    private val dialogEvent = MutableLiveData<OneTimeEvent<OpenIntentDataItem>>()
    /**
     * Same instance as dialogEvent, exposed through getDialogEvents.
     */
    private val chatActivityEvent: LiveData<OneTimeEvent<OpenIntentDataItem>> = dialogEvent
    private val unitDetailsCompleted = MutableLiveData<OneTimeEvent<Resource<Boolean>>>()
    private val contactContextChanged = MutableLiveData<OneTimeEvent<Int>>()
    private val goPremiumItem: LiveData<PropertyListItemSealed.GoPremiumItem> = MutableLiveData()

    // ---------------------------------------------------------------------------------
    // UI-facing LiveData exposed to fragments
    // ---------------------------------------------------------------------------------

    val unitStatusEvents: LiveData<OneTimeEvent<Resource<Boolean>>> = unitDetailsCompleted

    /**
     * Read by showSignupPromptIfNeeded, so set it from the latest page before calling that.
     */
    var hasNextPage: Boolean = false
    private var selectedPosition: Int? = null

    private val premiumLiveOut: LiveData<OneTimeEvent<Boolean>> = MutableLiveData()

    fun getFilteredSearchData(): LiveData<PropertySearchData> = filteredSearchData
    fun getIntentEvent(): LiveData<Intent> = intentEvent
    fun getSignupPrompt(): LiveData<OneTimeEvent<Boolean>> = loadingEvent2
    fun getToastMessages(): LiveData<OneTimeEvent<String>> = toastMessages
    fun getDialogEvents(): LiveData<OneTimeEvent<OpenIntentDataItem>> = chatActivityEvent
    fun getPremiumPrompt(): LiveData<OneTimeEvent<Boolean>> = premiumLiveOut

    fun isListingShown(): Boolean = listingShown

    // ---------------------------------------------------------------------------------
    // Data loading
    // ---------------------------------------------------------------------------------

    fun loadSearchData() {
        viewModelScope.launch(Dispatchers.Main) {
            loadSearch(searchData)
        }
    }

    /**
     * True only for app type 201 with the premium filter preference on, or app type 202 with the
     * resale preference on; every other app type gives false.
     */
    fun isEligibleForPremium(): Boolean {
        return if (AppController.getInstance().appType == 201 && AppPreferences.isPremiumFilterEnabled()) {
            true
        } else if (AppController.getInstance().appType == 202 && AppPreferences.isPremiumFilterResale()) {
            true
        } else false
    }

    // ---------------------------------------------------------------------------------
    // Session handling
    // ---------------------------------------------------------------------------------

    fun showSignupPromptIfNeeded() {
        viewModelScope.launch(Dispatchers.Main) {
            // The prompt fires only for a logged-out user with no further page to load; each time
            // it fires, both analytics events below are logged.
            if (!AppController.getInstance().isLoggedIn && !hasNextPage) {
                setFilterTipShown(true)
                postUnitEvent()
                eventLogger.logEvent("user_signup", "signup_popup", null)
                eventLogger.logEvent("property_list", "second_page_sign_up_open", null)
            }
        }
    }

    fun refreshListings() {
        viewModelScope.launch(Dispatchers.Main) {
            // join suspends until this child coroutine completes, so the search data is re-applied
            // only after it finishes.
            launch(RefreshUserAction(this@ListingViewModel)).join()
            applySearchData(searchData, false)
            setSelectedItem(getPropertyItems().get(getSelectedIndex()))
            // The cast throws ClassCastException if the selected item is any other
            // PropertyListItemSealed subtype.
            getSelectedItemLive().value = getSelectedItem() as PropertyListItemSealed.PropertyViewData
        }
    }

    /**
     * Must be assigned before loadSearchData or refreshListings runs; both read it, and reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var searchData: PropertySearchData
        private set

    private var loadJob: Job? = null
    private var selectedLocality: LocalityObjForSearch? = null

    private var fromMetroHighlight = false
    private var isFilterApplied2: Boolean = false
    private var isLoadingMore = false
    private var listingShown = false

    private var action: String? = null
    private lateinit var activityName: String

    companion object
}
