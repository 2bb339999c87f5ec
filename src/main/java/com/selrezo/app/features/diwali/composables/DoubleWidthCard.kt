/*
 * Holds a card's media, link and event fields; all are nullable with defaults, so an empty
 * instance can be built.
 */
package com.selrezo.app.features.diwali.composables

import androidx.annotation.Keep

@Keep
data class DoubleWidthCard(
    val useLottie: Boolean? = null,
    val imageUrl: String? = null,
    val lottie: String? = null,
    val redirectionUrl: String? = null,
    val eventName: String? = null,
    val eventType: String? = null,
    val contentScale: Int? = 0
)
