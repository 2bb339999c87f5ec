/*
 * Holds a nullable map from string keys to carousel models.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class CarouselApiResponse(
    val carouselMap: HashMap<String, PropertyListItemSealed.CarouselMapModel>?
)
