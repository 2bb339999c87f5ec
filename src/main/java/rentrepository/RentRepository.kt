/*
 * Saves edits to a rent listing: the RentRequest is flattened into string form fields and posted
 * through PelvaDorApi for one property id.
 */
package rentrepository

import app.rentals.RentRequest
import com.selrezo.app.rent_sell_clone_compose.rent.model.RentResponse
import javax.inject.Inject
import rentsellapi.PelvaDorApi
import retrofit2.Response

class RentRepository @Inject constructor(
    private val rentApi: PelvaDorApi,
) {

    /**
     * Each value is the string template of its field, so 15000 becomes "15000", true becomes
     * "true" and a null field becomes the text "null"; keys are sent as written.
     */
    private fun toFormFields(rentRequest: RentRequest): HashMap<String, String> {
        return hashMapOf(
            "forLease" to "${rentRequest.forLease}",
            "rent" to "${rentRequest.rent}",
            "deposit" to "${rentRequest.deposit}",
            "isRentNegotiable" to "${rentRequest.isRentNegotiable}",
            "maintenance" to "${rentRequest.maintenance}",
            "maintenanceCost" to "${rentRequest.maintenanceCost}",
            "availableFromString" to "${rentRequest.availableFromString}",
            "leaseType" to "${rentRequest.leaseType}",
            "furnishing" to "${rentRequest.furnishing}",
            "aea__NON_VEG_ALLOWED" to "${rentRequest.aea__NON_VEG_ALLOWED}",
            "cloneImages" to "${rentRequest.cloneImages}",
            "description" to "${rentRequest.description}"
        )
    }

    /**
     * Makes no call and returns null when either argument is null; otherwise returns the raw
     * Response, whose status the caller checks, and lets network failures throw.
     */
    suspend fun updateProperty(rentRequest: RentRequest?, propertyId: String?): Response<RentResponse?>? {
        if (rentRequest != null && propertyId != null) {
            return rentApi.updateProperty(propertyId, toFormFields(rentRequest))
        }
        return null
    }
}
