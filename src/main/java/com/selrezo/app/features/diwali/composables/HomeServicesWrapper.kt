/*
 * Holds optional display data for a home services section: title, background image or Lottie,
 * header Lottie and its scale, two double-width cards, a card list and bottom text.
 */
package com.selrezo.app.features.diwali.composables

import androidx.annotation.Keep

/**
 * Every field has a default, so the class can be built with no arguments; headerLottieScale then
 * starts at 2 while all other fields start as null.
 */
@Keep
data class HomeServicesWrapper(

    val title: String? = null,

    val headerLottieScale: Int? = 2,

    val backgroundImage: String? = null,
    val backgroundLottie: String? = null,

    val headerLottie: HeaderLottie? = null,

    val doubleWidthCard1: DoubleWidthCard? = null,
    val doubleWidthCard2: DoubleWidthCard? = null,

    val hsCardList: List<HSCardItem>? = null,

    val bottomText: String? = null
)
