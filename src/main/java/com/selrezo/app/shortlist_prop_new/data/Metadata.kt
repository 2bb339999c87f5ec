/*
 * Paging info for a list reply. Page markers are strings, while sizes and counts are Int.
 */
package com.selrezo.app.shortlist_prop_new.data

import androidx.annotation.Keep

@Keep
data class Metadata(
    val batchSize: Int,
    val currentPage: String,
    val hasNext: Boolean,
    val hasPrevious: Boolean,
    val nextPage: String,
    val previousPage: String,
    val totalCount: Int
)
