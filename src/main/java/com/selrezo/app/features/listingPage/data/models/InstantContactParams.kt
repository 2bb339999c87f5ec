/*
 * Carries a nullable bhkType, id and minRent/maxRent bounds, each kept by @Keep.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class InstantContactParams (
    val bhkType : String?,
    val id : String?,
    val maxRent : Int?,
    val minRent : Int?
)
