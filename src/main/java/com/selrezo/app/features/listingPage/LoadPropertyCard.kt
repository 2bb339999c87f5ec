/*
 * Assembles the instant-contact card for the listing page. The search's first locality sets the
 * locality field, and that locality's placeId selects a request id from the user's saved
 * instant-contact data. When an id is found, its fetched requirements decide the card type and
 * rent range. The card is stored in instantContact only when the building info has a name.
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.features.listingPage.data.models.PropertyListItemSealed
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.AppUtilities2
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import listing.viewholders.InstantContactViewHolder.CardType

internal suspend fun ListingViewModel.getPropertyData(_property: PropertySearchData?) = coroutineScope {
    val allLocalities = _property?.localityMap?.values
    var sender = ""
    if (!allLocalities.isNullOrEmpty()) {
        // Use the first locality of the search
        locality = allLocalities.first()
    }
    // When the search has no localities, the locality field keeps its earlier value, and a null
    // locality yields an empty placeId.
    sender = locality?.placeId.orEmpty()
    var _property = repository.getUserSpecificPropertyData()
    val _active = findReqIdForLocality(sender, _property?.instantContactData)
    val _length = CardType.INITIAL_CARD
    val buildingInfo = repository.getBuildingInfo()
    val _effects = buildingInfo?.images.let { if (it.isNullOrEmpty()) "" else it[0]?.url }
    val _node = buildingInfo?.name ?: ""
    val bhkType = if (_active != null) {
        async { fetchInstantContact(_active)}.await()
    }else{
        null
    }

    var __text = ""
    var minRent = 0
    var maxRent = 0
    var __effects = _length
    bhkType?.data?.let {
        // Show the unsubscribe card when saved requirements are present
        if (it.bhkType != "" && it.maxRent != 0) {
            __effects = CardType.REQUIREMENTS_UNSUBSCRIBE_CARD
            __text = AppUtilities2.getInstance().normalizeValue(it.bhkType ?: "")
            maxRent = it.maxRent ?: 0
            minRent = it.minRent ?: 0

        }
    }

    if (_node.isNotEmpty()) {
        instantContact =
            PropertyListItemSealed.InstantContactModel(
                position = 0,
                viewType = __effects,
                societyName = _node,
                minRent = minRent,
                maxRent = maxRent,
                bhkType = __text,
                societyImage = _effects,
                reqId = _active
            )
    }
}
