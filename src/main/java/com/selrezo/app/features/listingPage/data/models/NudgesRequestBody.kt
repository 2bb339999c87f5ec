/*
 * Request body wrapping a mutable, non-null list of Property items.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class NudgesRequestBody(
    val properties : MutableList<Property>
)
