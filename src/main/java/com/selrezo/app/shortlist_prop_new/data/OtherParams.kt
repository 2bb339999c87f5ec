/*
 * Holds an optional property id. It is a plain class, so equality is by reference.
 */
package com.selrezo.app.shortlist_prop_new.data

class OtherParams(
    val property_id: String? = null
)
