/*
 * Holds a nullable locality id and request id; @Keep stops shrinkers from renaming them.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class InstantContactData (
    val localityId : String?,
    val reqId : String?
)
