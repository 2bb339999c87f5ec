/*
 * Splits property-list rows into two closed cases, full property entries and title-only entries,
 * so a `when` over a row can cover both without an else branch.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
sealed class PropertyListItemNewSealed {
    /**
     * `nearByDivider` defaults to false when left out, but the type is nullable, so callers may
     * still get null.
     */
    @Keep
    data class PropertyListItemNew(
        val address: Address,
        val attributes: Attributes,
        val buildingDetails: BuildingDetails?,
        val id: String,
        val insights: Insights,
        val drawer: Drawer?,
        val media: Media?,
        val ownerInfo: OwnerInfo,
        val pricing: Pricing,
        val propertyType: String?,
        val secondaryTitle: String?,
        val nearByPlaces: List<NearByPlaces>?,
        val shareInfo: ShareInfo?,
        val title: String,
        val sponsored: Boolean,
        val promoted_b: Boolean,
        val chronology: ChronologyModel?,
        val nearByDivider: Boolean? = false
    ) : PropertyListItemNewSealed()

    /**
     * A title-only row with no property data, and even the title may be null.
     */
    @Keep
    data class NearByListItem(val title: String?) : PropertyListItemNewSealed()
}
