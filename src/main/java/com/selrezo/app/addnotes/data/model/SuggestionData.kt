/*
 * Groups optional suggestion string lists, one per listing or reminder category.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep

/**
 * Every list defaults to null, so a category left unset stays null rather than empty.
 */
@Keep
data class SuggestionData(
    var rentSuggestions: List<String>? = null,
    var flatmatePGSuggestions: List<String>? = null,
    var buySuggestions: List<String>? = null,
    var commercialBuySuggestions: List<String>? = null,
    var commercialRentSuggestions: List<String>? = null,
    var plotSuggestions: List<String>? = null,
    var reminderSuggestions: List<String>? = null
)
