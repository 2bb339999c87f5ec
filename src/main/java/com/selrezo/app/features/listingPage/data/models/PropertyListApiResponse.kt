/*
 * Carries one listing response: a message, untyped meta, SEO data and a nullable list of full
 * property items only.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class PropertyListApiResponse(
    val meta: Any?,
    val msg: String?,
    val props: List<PropertyListItemNewSealed.PropertyListItemNew>?,
    val seo: Seo?
)
