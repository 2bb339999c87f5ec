/*
 * Holds a screen section's title, grid items, carousel type and color strings, with default,
 * approval and call variants of card, divider and see-all colors.
 */
package com.selrezo.app.models

/**
 * Every property has a default, so it can be built with no arguments; the approval and call card
 * and divider colors start empty.
 */
data class ScreenDetails(
    var title: String = "",
    var childGridItem: MutableList<HomeGridItem>? = mutableListOf(),
    var card_background_color: String? = "#FFFFFF",
    var default_card_background_color:String? = "#FFFFFF",
    var approval_card_bg_color:String="",
    var call_card_bg_color:String="",
    var divider_bg_color:String="#D9DEDC",
    var default_divider_bg_color:String="#D9DEDC",
    var approval_divider_bg_color:String="",
    var call_divider_bg_color:String="",
    var default_see_all_text_color:String="#0cb88f",
    var see_all_text_color:String="#0cb88f",
    var approval_see_all_text_color:String="#0cb88f",
    var call_see_all_text_color:String="#363636",
    var carouselType:String="",
)
