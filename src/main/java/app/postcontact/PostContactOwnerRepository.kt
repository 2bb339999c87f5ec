/*
 * Forwards owner-contact, contact-check, experiment and JSON-by-URL requests to
 * PostContactOwnerApi. contactOwner and checkContact run inside SafeApiCall's safeApiCall on
 * Dispatchers.IO and return a Result. fetchExperiment and fetchJsonObject call the API directly,
 * with no wrapper or dispatcher change, so any exception reaches the caller.
 */
package app.postcontact

import kotlinx.coroutines.Dispatchers
import app.net.safecall.SafeApiCall
import com.google.gson.JsonObject
import com.selrezo.app.postcontactowner.ExperimentApiResponse
import com.selrezo.app.shortlist_prop_new.data.ContactCheckResponse
import com.selrezo.app.shortlist_prop_new.data.ContactOwnerResponse
import javax.inject.Inject
import contactowner.PostContactOwnerApi

class PostContactOwnerRepository @Inject constructor(
    private val postContactOwnerApi: PostContactOwnerApi
) : SafeApiCall() {

    suspend fun contactOwner(
        propertyId: String,
        nbFr: String,
        deferBasicPlan: String
    ): Result<ContactOwnerResponse> {
        return safeApiCall(Dispatchers.IO, {
            postContactOwnerApi.contactOwner(propertyId, nbFr, deferBasicPlan)
        })
    }

    /**
     * Here nbFr may be null, unlike in contactOwner, and is passed on as given.
     */
    suspend fun checkContact(
        propertyId: String,
        nbFr: String?
    ): Result<ContactCheckResponse> {
        return safeApiCall(Dispatchers.IO, {
            postContactOwnerApi.checkContact(propertyId, nbFr)
        })
    }

    suspend fun fetchExperiment(deviceId: String, experiment: String): ExperimentApiResponse {
        return postContactOwnerApi.fetchExperiment(deviceId, experiment)
    }

    suspend fun fetchJsonObject(url: String): JsonObject {
        return postContactOwnerApi.fetchJsonObject(url)
    }
}
