/*
 * Pairs a required viewType with three optional payloads, and each payload defaults to null.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
class ShortlistDataWrapper(
    val viewType:Int,
    var shortlistData:Data? = null,
    var dynamicAdData: DynamicAdData?= null,
    var similarPropertyData: List<SimilarPropertyData>?= null
)
