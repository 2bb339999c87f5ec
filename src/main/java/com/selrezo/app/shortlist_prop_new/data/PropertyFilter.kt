/*
 * Pairs a display string with a FilterType, and data-class equality compares both fields.
 */
package com.selrezo.app.shortlist_prop_new.data

data class PropertyFilter(
    val displayText: String,
    val type: FilterType
)
