/*
 * Four nullable String fields, all defaulting to null.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

/**
 * Stops shrinkers such as R8 from removing or renaming this class.
 */
@Keep
data class PillData(
    var marqueeText: String? = null,
    var sideIconUrl: String? = null,
    var mainImageUrl: String? = null,
    var backgroundImageUrl: String? = null,
)
