/*
 * Pairs a hex color string with text, both defaulting to empty.
 */
package com.selrezo.app.models.metro

import androidx.annotation.Keep

@Keep
data class ColorText(
    val hexColor: String = "",
    val text: String = ""
)
