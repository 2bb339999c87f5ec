/*
 * Describes a nudge whose time comes as text and as a Long; only isSelfBooked is non-null.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class NudgeData(
        val type : String?,
        val isSelfBooked : Boolean,
        val time : String?,
        val timeInLong : Long?,
        val text : String?
)
