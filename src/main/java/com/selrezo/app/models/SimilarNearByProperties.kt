/*
 * Carries one property entry, listed inside SimilarNearByPropertiesResponse, pairing raw amounts
 * such as price and rent with ready-made strings such as formattedPrice.
 */
package com.selrezo.app.models

/**
 * id, maintenanceIncluded, formattedPrice, propertySize, propertyTitle and propertyType have no
 * defaults, so every construction must supply them; all other fields are nullable.
 */
data class SimilarNearByProperties(
    val deposit: Int? = null,
    val minDeposit: Long? = 0,
    val minRent: Long? = 0,
    val id: String,
    val maintenanceAmount: Int? = 0,
    val maintenanceIncluded: Boolean,
    val formattedPrice: String,
    val price: Long? = 0,
    val propertySize: Int,
    val propertyTitle: String,
    val propertyType: String,
    val rent: Int? = 0,
    val secondaryTitle: String? = "",
    val sponsored: Boolean? = false,
    val thumbnailImage: String? = null,
    val furnishing: String? = null,
    val typeDesc: String? = null,
    val formattedDeposit: String? = null,
    val defaultEmi: String? = "",
    val forLease: Boolean? = false,

    )
