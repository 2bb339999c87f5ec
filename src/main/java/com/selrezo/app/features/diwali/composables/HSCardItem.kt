/*
 * Holds one item's image, text, link and event fields; each is nullable and defaults to null.
 */
package com.selrezo.app.features.diwali.composables

import androidx.annotation.Keep

@Keep
data class HSCardItem(
    val image: String? = null,
    val text: String? = null,
    val redirectionUrl: String? = null,
    val eventName: String? = null,
    val eventType: String? = null
)
