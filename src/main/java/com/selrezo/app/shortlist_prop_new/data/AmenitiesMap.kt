/*
 * Six required yes/no amenity flags, which @Keep preserves through code shrinking.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class AmenitiesMap(
    val AB :Boolean,
    val AC:Boolean,
    val BEDDING:Boolean,
    val CUPBOARD:Boolean,
    val GEASER:Boolean,
    val TV:Boolean
)
