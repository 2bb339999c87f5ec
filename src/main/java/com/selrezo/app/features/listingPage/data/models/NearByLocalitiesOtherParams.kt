/*
 * Holds a nullable count, used as NearByLocalitiesResponse's otherParams value.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class NearByLocalitiesOtherParams(
    val count: Int?,
)
