/*
 * Passes each shortlist, contact, similar-property and ad request straight to ContactShortlistApi
 * and returns its result unchanged. There is no caching, retry or error handling here, so any
 * exception from the API goes to the caller, who must call these from a coroutine.
 */
package com.selrezo.app.shortlist_prop_new.data

import api.ContactShortlistApi
import com.selrezo.app.models.smart_search.SmartSearchResponse
import javax.inject.Inject

class ContactShortlistRepository @Inject constructor(
    private val contactShortlistApi: ContactShortlistApi
) {
    /**
     * nbFr is forwarded as given; the contacted-properties call below takes no such argument.
     */
    suspend fun getShortListedProperties(page: Int, propertyType: String, active: String, nbFr: String): ShortlistPropertyResponse =
        contactShortlistApi.shortlistedProperties(page, propertyType, active, nbFr)

    suspend fun getContactedProperties(page: Int, propertyType: String, active: String): ShortlistPropertyResponse =
        contactShortlistApi.contactedProperties(page, propertyType, active)

    /**
     * mark is sent unchecked; any meaning it has is left to the API.
     */
    suspend fun doShortList(propertyId: String, mark: String): PropertyShortlistResponse =
        contactShortlistApi.shortlist(propertyId, mark)

    suspend fun doContactOwner(propertyId: String, nbfr: String): ContactOwnerResponse =
        contactShortlistApi.contactOwner(propertyId, nbfr)

    /**
     * Takes a complete url instead of ids, unlike every other call here.
     */
    suspend fun getSimilarProperties(url: String): SimilarPropertyResponse =
        contactShortlistApi.similarProperties(url)

    suspend fun getDynamicAds(entityId: String): SmartSearchResponse =
        contactShortlistApi.dynamicAds(entityId)

    suspend fun getAlreadyContactedDetails(propertyId: String, nbfr: String): ContactCheckResponse =
        contactShortlistApi.contactCheck(propertyId, nbfr)
}
