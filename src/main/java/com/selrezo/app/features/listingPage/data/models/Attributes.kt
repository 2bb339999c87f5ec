/*
 * Holds the descriptive attributes of one listing as an immutable value, with counts and areas
 * kept as strings and every field nullable except bathroomCount and sharedAccommodation.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class Attributes(
    val bathroomCount: String,
    val facing: String?,
    val furnishing: String?,
    val leaseTypes: String?,
    val parking: String?,
    val propertySize: String?,
    val buildingType: String?,
    val commercialPropertyTypeDesc: String?,
    val sharedAccommodation: Boolean,
    val boundaryWall: Boolean?,
    val plotArea: String?,
    val plotTypeDesc: String?,
    val typeDesc: String?,
    val mealTypes: String?,
    val attachedBathroom: Boolean?,
    val bathroomType: String?,
    val occupancy: String?,
    val carpetArea: String?,
    val gender: String?,
)
