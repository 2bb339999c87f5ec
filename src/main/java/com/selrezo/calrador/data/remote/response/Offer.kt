/*
 * Holds one offer read from JSON. description, img, filterArray and paymentMode may be null or
 * absent, while the other six fields must be present.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Offer(val title: String,
                 val offerTag: Boolean,
                 val description: String?,
                 val img: String?,
                 val validUpto: Long,
                 val startTime: Long,
                 val TNCContent: String,
                 val filterArray: List<String>?,
                 val offer: List<String>,
                 val paymentMode: List<String>?
)
