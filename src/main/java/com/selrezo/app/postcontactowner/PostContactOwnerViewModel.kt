/*
 * Loads one property listing on the IO dispatcher and publishes the outcome as a Resource through
 * LiveData. fetchProperty picks a details URL from the listing type, fetches JSON through the
 * repository, parses its "data" object into a PropertyItem and posts success or error. Observers
 * read getPropertyResult, which exposes the private MutableLiveData as read-only.
 */
package com.selrezo.app.postcontactowner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.selrezo.app.models.PropertyItem
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import com.selrezo.app.utilities.ApiUrls
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.postcontact.PostContactOwnerRepository
import resource.Resource

class PostContactOwnerViewModel 
    @Inject 
    constructor(private val postContactOwnerRepository: PostContactOwnerRepository) :
    ViewModel() {

    private val contactState = MutableLiveData<Resource<Boolean>>(null)

    // Empty until the first fetchProperty finishes. Each call then posts exactly one success or
    // error value.
    private val propertyResult = MutableLiveData<Resource<PropertyItem>>()
    val getPropertyResult: LiveData<Resource<PropertyItem>>
        get() = propertyResult

    // The match on baseType ignores case, so "buy" with propertyId "123" gives ApiUrls.saleV2Url +
    // "123". Any unlisted type, including an empty string, falls back to ApiUrls.propertyV3Url.
    fun fetchProperty(baseType: String, propertyId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Each listing type has its own details endpoint
            val url = when {
                baseType.equals("BUY", true) -> ApiUrls.saleV2Url + propertyId
                baseType.equals("PG", true) -> ApiUrls.pgV1Url + propertyId
                baseType.equals("COMMERCIAL_RENT", true) -> ApiUrls.commercialRentV1Url + propertyId
                baseType.equals("COMMERCIAL_BUY", true) -> ApiUrls.commercialBuyV1Url + propertyId
                // RENT goes to the alternate v3 URL, not the default v3 URL used by the else
                // branch.
                baseType.equals("RENT", true) -> ApiUrls.propertyV3AltUrl + propertyId
                baseType.equals("PLOT", true) -> ApiUrls.plotV2Url + propertyId
                else -> ApiUrls.propertyV3Url + propertyId
            }

            // The inner catch only handles Exception. onFailure still posts an error for other
            // Throwables, or if logging inside the catch block throws.
            runCatching {
                try {
                    val jsonResponse = postContactOwnerRepository.fetchJsonObject(url)

                    // Builds a fresh JSONObject from the response text before reading the "data"
                    // field.
                    val json = JSONObject(jsonResponse.toString())
                    val dataObj = json.optJSONObject("data")
                    val propertyItem = AppUtilities2.parsePropertyItem(dataObj)
                    // postValue is needed here because this code runs on an IO thread, and
                    // setValue may only be called on the main thread.
                    propertyResult.postValue(Resource.success(propertyItem))
                } catch (e: Exception) {
                    e.printStackTrace()
                    CrashLogger.logException(e)
                    propertyResult.postValue(Resource.error(null, "Something went wrong"))
                }
            }.onFailure {
                propertyResult.postValue(Resource.error(null, "Something went wrong"))
            }
        }
    }
}
