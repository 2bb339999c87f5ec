/*
 * Has the same seven fields and defaults as DoubleWidthCard; contentScale is the only one that
 * does not default to null.
 */
package com.selrezo.app.features.diwali.composables

import androidx.annotation.Keep

@Keep
data class HeaderLottie(
    val useLottie: Boolean? = null,
    val imageUrl: String? = null,
    val lottie: String? = null,
    val redirectionUrl: String? = null,
    val eventName: String? = null,
    val eventType: String? = null,
    val contentScale : Int ?= 0
)
