/*
 * Holds a drawer entry's type, icon, text and URL, each nullable.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class Drawer(
    val type: String?,
    val icon: String?,
    val text: String?,
    val url: String?
)
