/*
 * Turns a sell request into string form fields and sends them with a property id to the API's
 * update call, returning its Retrofit response.
 */
package sell.repository

import app.sellrequest.SellRequest
import com.selrezo.app.rent_sell_clone_compose.sell.model.SellResponse
import sell.api.SellApi
import retrofit2.Response
import javax.inject.Inject

class SellPropertyRepository @Inject constructor(
    private val sellAPI: SellApi,
) {

    /**
     * Every value goes through a string template, so a null property becomes the text "null" and
     * lists or objects use their toString form.
     */
    private fun toFormFields(sellRequest: SellRequest): HashMap<String, String> {
        // The keys are the form field names sent to the API, and a HashMap keeps them in no
        // particular order.
        return hashMapOf(
            "price" to "${sellRequest.price}",
            "maintenanceCost" to "${sellRequest.maintenanceCost}",
            "negotiable" to "${sellRequest.negotiable}",
            "underLoan" to "${sellRequest.underLoan}",
            "ownershipType" to "${sellRequest.ownershipType}",
            "furnishing" to "${sellRequest.furnishing}",
            "leaseYears" to "${sellRequest.leaseYears}",
            "facing" to "${sellRequest.facing}",
            "aea__PROPERTY_TAX" to "${sellRequest.aea__PROPERTY_TAX}",
            "aea__SALE_DEED" to "${sellRequest.aea__SALE_DEED}",
            "aea__OCCUPATION_CERTIFICATE" to "${sellRequest.aea__OCCUPATION_CERTIFICATE}",
            "aea__KHATA_CERTIFICATE" to "${sellRequest.aea__KHATA_CERTIFICATE}",
            "aea__KHATA_CERTIFICATE_TYPE" to "${sellRequest.aea__KHATA_CERTIFICATE_TYPE}",
            "aea__COMPLETION_CERTIFICATE" to "${sellRequest.aea__COMPLETION_CERTIFICATE}",
            "cloneImages" to "${sellRequest.cloneImages}",
            "availableFromString" to "${sellRequest.availableFromString}",
            "description" to "${sellRequest.description}"
        )
    }

    /**
     * Returns null without any network call when either argument is null. Otherwise it returns the
     * API's Response unchanged and suspends while the call runs.
     */
    suspend fun updateProperty(sellRequest: SellRequest?, propertyId: String?): Response<SellResponse?>? {
        if (sellRequest != null && propertyId != null) {
            val formFields = toFormFields(sellRequest)
            val response = sellAPI.updateProperty(propertyId, formFields)

            return response
        }
        return null
    }


}
