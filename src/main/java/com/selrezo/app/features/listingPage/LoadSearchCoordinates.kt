/*
 * Passes "latitude,longitude" text and, for multi-locality searches, searchParams (otherwise
 * placeId) to repository.fetchNearByLocalities; null data gives "null,null".
 */
package com.selrezo.app.features.listingPage

import com.selrezo.app.models.PropertySearchData

internal suspend fun ListingViewModel.loadSearchCoordinates(_property: PropertySearchData?) {
    repository.fetchNearByLocalities("${_property?.latitude},${_property?.longitude}", if (_property?.isMultiLocalitySearch == true) _property.searchParams else "${_property?.placeId}")
}
