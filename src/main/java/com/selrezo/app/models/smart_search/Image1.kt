/*
 * Image reference with link, type and url, each null unless given.
 */
package com.selrezo.app.models.smart_search

import androidx.annotation.Keep

@Keep
data class Image1(
    val link: String? = null,
    val type: String? = null,
    val url: String? = null
)
