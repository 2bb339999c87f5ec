/*
 * Groups slot entries into weekday, weekend and everyday lists, each optional.
 */
package com.selrezo.app.models

data class Data(
    val WEEKDAY: List<DAYItem>? = null,
    val WEEKEND: List<DAYItem>? = null,
    val EVERYDAY: List<DAYItem>? = null
)
