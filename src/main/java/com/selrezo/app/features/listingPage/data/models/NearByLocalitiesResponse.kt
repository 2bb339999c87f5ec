/*
 * Describes a nearby-localities reply: a non-null data list, a message, two status codes and
 * optional otherParams.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class NearByLocalitiesResponse(
    val data: List<PropertyListItemSealed.NearByLocalitiesData>,
    val message: String,
    val otherParams : NearByLocalitiesOtherParams?,
    val seoData: Any,
    val status: Int,
    val statusCode: Int
)
