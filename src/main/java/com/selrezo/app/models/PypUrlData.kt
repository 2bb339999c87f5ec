/*
 * Pairs a nullable enabled flag that defaults to 0 with an optional url that defaults to null.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
data class PypUrlData(
    val enabled: Int? = 0,
    val url: String? = null
)
