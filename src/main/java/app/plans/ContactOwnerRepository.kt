/*
 * Wraps ContactApiService calls for contacting a property owner: checking contact status, sending
 * a message, loading similar properties and fetching a property's details as raw JSON. Only the
 * JSON fetch goes through safeApiCall on Dispatchers.IO and returns a Result, while the other
 * calls return the service's response directly. buildPropertyUrl chooses the URL for the JSON
 * fetch from the property type.
 */
package app.plans

import callbacks2.ContactApiService
import com.google.gson.JsonObject
import com.selrezo.app.contact_owner_new.SendMessageRequest
import com.selrezo.app.contact_owner_new.SendMessageResponse
import com.selrezo.app.models.SimilarNearByPropertiesResponse
import com.selrezo.app.shortlist_prop_new.data.ContactCheckResponse
import com.selrezo.app.utilities.ApiUrls
import javax.inject.Inject
import app.net.safecall.SafeApiCall
import kotlinx.coroutines.Dispatchers

class ContactOwnerRepository @Inject constructor(private val postContactOwnerApi: ContactApiService) : SafeApiCall() {
    /**
     * The type is matched case-insensitively against fixed labels, with both space and underscore
     * spellings for the commercial ones. For example, "commercial rent" with id "42" gives
     * commercialRentV1Url + "42". A null or unknown type falls to propertyV3Url, and a null id is
     * appended as the text "null".
     */
    private fun buildPropertyUrl(propertyId: String?, propertyType: String?): String = when {
        propertyType.equals("BUY", ignoreCase = true)            -> ApiUrls.saleV2Url       + propertyId
        propertyType.equals("PG", ignoreCase = true)             -> ApiUrls.pgV1Url         + propertyId
        propertyType.equals("COMMERCIAL_RENT", ignoreCase = true) || propertyType.equals("COMMERCIAL RENT", ignoreCase = true) -> ApiUrls.commercialRentV1Url + propertyId
        propertyType.equals("COMMERCIAL_BUY", ignoreCase = true) || propertyType.equals("COMMERCIAL BUY", ignoreCase = true)   || propertyType.equals("COMMERCIAL_SALE", ignoreCase = true) || propertyType.equals("COMMERCIAL sale", ignoreCase = true) -> ApiUrls.commercialBuyV1Url   + propertyId
        propertyType.equals("RENT", ignoreCase = true)           -> ApiUrls.propertyV3AltUrl + propertyId
        propertyType.equals("PLOT", ignoreCase = true)           -> ApiUrls.plotV2Url       + propertyId
        else                                                      -> ApiUrls.propertyV3Url   + propertyId
    }
    suspend fun checkContact(propertyId: String): ContactCheckResponse = postContactOwnerApi.getContactStatus(propertyId)
    suspend fun fetchContactThroughJson(id: String?, type: String?): Result<JsonObject> =
        safeApiCall(Dispatchers.IO, { postContactOwnerApi.fetchUrlJson(buildPropertyUrl(id, type)) })
    suspend fun sendMessage(request: SendMessageRequest): SendMessageResponse = postContactOwnerApi.sendMessage(request)
    suspend fun fetchSimilarProperties(url: String): SimilarNearByPropertiesResponse = postContactOwnerApi.fetchSimilarProperties(url)
}
