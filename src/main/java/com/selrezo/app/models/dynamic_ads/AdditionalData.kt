/*
 * Groups nullable ad settings as strings, including one field per named city and two filter
 * fields.
 */
package com.selrezo.app.models.dynamic_ads

import androidx.annotation.Keep

/**
 * Three fields have no default, so every constructor call must pass them, even as null; autoPlay
 * defaults to false.
 */
@Keep
data class AdditionalData(
    val percentageWidthPerCard: String?,
    val autoPlay: Boolean? = false,
    val autoScrollDuration: String?,
    val bangalore: String? = null,
    val pune: String? = null,
    val hyderabad: String? = null,
    val chennai: String? = null,
    val mumbai: String? = null,
    val delhi: String? = null,
    val gurgaon: String? = null,
    val ghaziabad: String? = null,
    val noida: String? = null,
    val faridabad: String? = null,
    val greater_noida: String? = null,
    val filters: String? = null,
    val retainingFilters: String? = null,
    val typeList: String?,
)
