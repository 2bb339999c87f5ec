/*
 * Every field is nullable. contacted and shortlisted are MutableSets, so ids can be added or
 * removed in place, while notes is a read-only Set, and each set keeps one copy of a duplicate
 * string.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class UserSpecificPropertyDataResponse(
    val contacted: MutableSet<String>?,
    val pointsOfInterest: List<PointsOfInterest>?,
    val shortlisted: MutableSet<String>?,
    val notes: Set<String>?,
    val instantContactData: List<InstantContactData>?
)
