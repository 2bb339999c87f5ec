/*
 * Holds four values typed Any?, so each can be of any type or null, and callers must check the
 * type before use.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class Seo(
    val h1: Any?,
    val seo_description: Any?,
    val seo_keywords: Any?,
    val title: Any?
)
