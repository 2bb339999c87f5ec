/*
 * Describes one room option by its rent, deposit, occupancy and amenities, and every field is
 * nullable with a null default.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class RoomType(
    val active: Boolean? = null,
    val amenities: String? = null,
    val amenitiesMap: AmenitiesMap? = null,
    val attachedBathroom: Boolean? = null,
    val deposit: Int? = null,
    val entityId: String? = null,
    val id: String? = null,
    val occupancy: String? = null,
    val rent: Int? = null
)
