/*
 * Wraps optional PropertyShortlistData with a required message, OtherParams and two integer status
 * fields.
 */
package com.selrezo.app.shortlist_prop_new.data

data class PropertyShortlistResponse(
    var data: PropertyShortlistData? = null,
    val message: String,
    val otherParams: OtherParams,
    val status: Int,
    val statusCode: Int
)
