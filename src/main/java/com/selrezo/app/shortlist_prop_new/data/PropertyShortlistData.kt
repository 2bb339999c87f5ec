/*
 * Holds a nullable property id and an updated flag that defaults to false.
 */
package com.selrezo.app.shortlist_prop_new.data

data class PropertyShortlistData(
    var propertyId:String?= null,
    var updated:Boolean? = false
)
