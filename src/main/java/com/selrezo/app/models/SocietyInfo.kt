/*
 * Holds min and max prices both as strings and as Long agreement amounts, all nullable.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
class SocietyInfo(
    val minPrice: String?,
    val maxPrice: String?,
    val maxAggrementPriceLong: Long?,
    val minAggrementPriceLong: Long?
)
