/*
 * Backs a contact-owner screen: it resolves the property to show, loads similar listings for it,
 * checks contact status and sends messages. The constructor picks the path. A PropertyItem in
 * saved state is published at once and its ID replaces propertyId. Otherwise a non-empty
 * propertyId triggers fetchPropertyDetails, which parses the reply, publishes it and then chains
 * into fetchSimilarProperties. Every network call runs on Dispatchers.IO in viewModelScope, so
 * results reach observers only through postValue on the LiveData fields. propertyType is read once
 * at construction and selects both the similar-listing URL and the objective options array.
 */
package com.selrezo.app.contact_owner_new

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.models.SimilarNearByPropertiesResponse
import com.selrezo.app.shortlist_prop_new.data.ContactCheckResponse
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.plans.ContactOwnerRepository
import resource.Resource
import javax.inject.Inject

class ContactOwnerViewModel @Inject constructor(
    private val similarNearByPropertiesRepository: ContactOwnerRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    var contactToken: String? = null

    /**
     * Taken from the "propertyItem" saved-state key; fetchPropertyDetails replaces it once a
     * fetched item has been parsed.
     */
    var property: PropertyItem? = savedStateHandle["propertyItem"]
    /**
     * Defaults to an empty string when the key is absent; with no saved property as well, init
     * fetches nothing and every LiveData stays unset.
     */
    var propertyId: String = savedStateHandle["propertyId"] ?: ""
        private set
    /**
     * Only sendMessage reads this, passing it as the request's nbfr field.
     */
    val nbFr: String = savedStateHandle["nbFr"] ?: ""
    val planType: String = savedStateHandle["planType"] ?: ""
    /**
     * Fixed when the ViewModel is built, so a later change in AppUtilities2 does not affect URL or
     * option selection here.
     */
    val propertyType: String = AppUtilities2.getPropertyType()
    /**
     * One-way flag: markFirstLoadDone is the only writer, and nothing sets it back to true.
     */
    var isFirstLoad = true
        private set

    /**
     * Holds either success with the checkContact response or an error with null data and a generic
     * message.
     */
    private val _contactCheck = MutableLiveData<Resource<ContactCheckResponse>>()
    val contactCheckLiveData: LiveData<Resource<ContactCheckResponse>> get() = _contactCheck

    /**
     * Each fetch posts loading first, then exactly one success or error.
     */
    private val _similarPropertiesState = MutableLiveData<Resource<SimilarNearByPropertiesResponse>>()
    val similarPropertiesLiveData: LiveData<Resource<SimilarNearByPropertiesResponse>> get() =
        _similarPropertiesState

    /**
     * Starts false and becomes true only after a sendMessage repository call returns without
     * throwing; nothing here resets it.
     */
    private val _loading = MutableLiveData(false)
    val loadingLiveData: LiveData<Boolean> = _loading

    /**
     * Stays without a value if init neither finds a saved item nor has a non-empty propertyId.
     */
    private val _property = MutableLiveData<PropertyItem?>()
    val propertyLiveData: LiveData<PropertyItem?> = _property

    init {
        // A saved item must carry a non-null propertyID, because the !! would otherwise throw
        // while the ViewModel is being constructed.
        property?.let {
            // Overwriting the field makes checkContact and the sendMessage receiver use the saved
            // item's own ID.
            propertyId = it.propertyID!!
            _property.postValue(it)
            fetchSimilarProperties(propertyId)
        } ?: run {
            if (propertyId.isNotEmpty()) {
                fetchPropertyDetails(
                    propertyId,
                    propertyType
                )
            }
        }
    }

    /**
     * Success reads the "data" object, re-parses it as an org.json JSONObject through its string
     * form, and publishes the result. A failed Result is only logged and posts nothing. Exceptions
     * thrown while parsing are caught below and reported to CrashLogger.
     */
    fun fetchPropertyDetails(propertyId: String, propertyType: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val result = similarNearByPropertiesRepository.fetchContactThroughJson(propertyId, propertyType)

                result.onSuccess { json ->
                    Log.d("######## ", "ContactOwnerViewModel#fetchPropertyDetails: $json")
                    val data = json.getAsJsonObject("data")
                    property = AppUtilities2.parsePropertyItem(JSONObject(data.toString()))
                    _property.postValue(property)
                    // This launches a separate coroutine with the parameter, not the field, so
                    // similar listings load only once a property has been resolved.
                    fetchSimilarProperties(propertyId)
                }

                // onFailure returns the same Result, and takeIf passes it on only when it failed,
                // so the error log line is written for failures alone.
                result.onFailure { e ->
                    e.printStackTrace()
                }.takeIf { it.isFailure }?.let {
                    Log.e("ContactShortlistViewM", "fetchPropertyDetails: ${it.exceptionOrNull()?.message}")
                }

            } catch (e: Throwable) {
                CrashLogger.logException(e)
            }
        }
    }

    /**
     * Uses the current propertyId field and posts no loading state first. Any Throwable becomes a
     * generic error and is wrapped in an Exception before logging.
     */
    fun fetchContactCheck() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = similarNearByPropertiesRepository.checkContact(propertyId)
                _contactCheck.postValue(Resource.success(response))
            } catch (e: Throwable) {
                _contactCheck.postValue(Resource.error(null, "Something went wrong!"))
                CrashLogger.logException(Exception(e))
            }
        }
    }

    fun fetchSimilarProperties(propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            _similarPropertiesState.postValue(Resource.loading(null))
            try {
                // Unmatched types fall back to similarPropertyUrl, the same URL as RENT.
                // COMMERCIAL_BUY and COMMERCIAL_SALE share one URL.
                var url = ""
                when (propertyType) {
                    PropertyItem.ProductType.RENT.toString() -> url = ApiUrls.similarPropertyUrl
                    PropertyItem.ProductType.BUY.toString() -> url = ApiUrls.similarSaleUrl
                    PropertyItem.ProductType.PLOT.toString() -> url = ApiUrls.similarPlotUrl
                    PropertyItem.ProductType.PG.toString() -> url =
                        ApiUrls.similarPgUrl

                    PropertyItem.ProductType.COMMERCIAL_RENT.toString() -> url =
                        ApiUrls.commercialRentSimilarUrl

                    PropertyItem.ProductType.COMMERCIAL_BUY.toString(),
                    PropertyItem.ProductType.COMMERCIAL_SALE.toString() -> url =
                        ApiUrls.commercialBuySimilarUrl

                    else -> url = ApiUrls.similarPropertyUrl
                }

                // The ID is appended with no separator, so the chosen base URL must already end
                // where the ID belongs.
                val response = similarNearByPropertiesRepository.fetchSimilarProperties(url + propertyId)
                // Either status field may carry the code. Any other code posts an error after
                // loading.
                if (response.status_code == 200 || response.statusCode == 200) {
                    _similarPropertiesState.postValue(Resource.success(response))
                } else {
                    _similarPropertiesState.postValue(Resource.error(null, "Something went wrong!"))
                }
            } catch (e: Throwable) {
                _similarPropertiesState.postValue(Resource.error(null, "Something went wrong!"))
                CrashLogger.logException(Exception(e))
            }
        }
    }

    /**
     * The receiver joins propertyId and the user ID with an underscore; for example, property "p1"
     * and user "u9" give "p1_u9". The repository's reply is ignored. Only Exception is caught
     * here, whereas the other fetches catch Throwable.
     */
    fun sendMessage(message: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val sendMessageRequest = SendMessageRequest(
                    text = message,
                    onBehalfOf = AppPreferences.getUserId(),
                    receiver = (propertyId + "_" + AppPreferences.getUserId()),
                    senderType = "",
                    nbfr = nbFr
                )
                similarNearByPropertiesRepository.sendMessage(sendMessageRequest)
                _loading.postValue(true)
            } catch (e: Exception) {
                CrashLogger.logException(e)
            }
        }
    }

    fun markFirstLoadDone() {
        isFirstLoad = false
    }

    /**
     * Follows the same type mapping as fetchSimilarProperties, with RENT and unmatched types both
     * getting the rent array. It reads resources through the AppController singleton.
     */
    fun getPropertyTypeOptions(): Array<String> {
        return when (propertyType) {
            PropertyItem.ProductType.BUY.toString() -> AppController.getInstance().resources.getStringArray(R.array.id_evt_detail_objectives_buy)
            PropertyItem.ProductType.PLOT.toString() -> AppController.getInstance().resources.getStringArray(R.array.id_evt_detail_objectives_plot)
            PropertyItem.ProductType.PG.toString() -> AppController.getInstance().resources.getStringArray(R.array.id_evt_detail_objectives_pg)
            PropertyItem.ProductType.COMMERCIAL_RENT.toString() -> AppController.getInstance().resources.getStringArray(
                R.array.id_evt_detail_objectives_commercial_rent
            )

            PropertyItem.ProductType.COMMERCIAL_BUY.toString(),
            PropertyItem.ProductType.COMMERCIAL_SALE.toString() -> AppController.getInstance().resources.getStringArray(
                R.array.id_evt_detail_objectives_commercial_buy
            )

            else -> AppController.getInstance().resources.getStringArray(R.array.id_evt_detail_objectives_rent)
        }
    }

    companion object
}
