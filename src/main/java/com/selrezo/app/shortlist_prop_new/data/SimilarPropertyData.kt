/*
 * Holds one similar-property listing as a mutable record whose fields may each be absent.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class SimilarPropertyData(
    var active: Boolean? = null,
    var address: String? = null,
    var city: String? = null,
    var creationDate: Long? = null,
    var formattedPrice: String? = null,
    var furnishing: String? = null,
    var originalImageUrl: String? = null,
    var ownerId: String? = null,
    var ownerName: String? = null,
    var photoAvailable: Boolean? = null,
    var price: Int? = null,
    var propertySize: Int? = null,
    var propertyTitle: String? = null,
    var propertyType: String? = null,
    var shortlistedByLoggedInUser: Boolean? = null,
    var street: String? = null,
    var thumbnailImage: String? = null,
    var title: String? = null,
    var localityTruncated:String? = null,
    var propertyTitleTruncated:String? = null,
    var id: String
)
