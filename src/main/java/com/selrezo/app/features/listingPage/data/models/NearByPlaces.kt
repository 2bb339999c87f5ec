/*
 * Describes a nearby place with nullable ids, name, coordinates and type, shown through
 * LayoutProvider.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep
import com.selrezo.app.R
import app.net.safecall.LayoutProvider

@Keep
data class NearByPlaces(
    val id: String?,
    val localityId: String?,
    val name: String?,
    val seoUrl: String?,
    val latitude : Double?,
    val longitude : Double?,
    val placeType : String?
) : LayoutProvider {
    /**
     * Every instance reports the same item_near_by_place layout.
     */
    override val layoutId: Int
        get() = R.layout.item_near_by_place
}
