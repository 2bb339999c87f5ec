/*
 * One content piece of an AdsData entry.
 */
package com.selrezo.app.models.dynamic_ads

import androidx.annotation.Keep

/**
 * Each field is nullable and defaults to empty text.
 */
@Keep
data class ComponentData(
    val link: String? = "",
    val name: String? = "",
    val text: String? = "",
    val type: String? = "",
    val url: String? = ""
)
