/*
 * Holds a non-null list of Data entries together with a Metadata object.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class ShortlistPropertyResponse(
    val data: List<Data>,
    val metadata: Metadata
)
