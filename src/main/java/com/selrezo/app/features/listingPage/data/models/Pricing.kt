package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

/**
 * Amounts such as price, deposit, maintenance and EMI are held as nullable strings, not numbers,
 * while lease and negotiability are nullable flags.
 */
@Keep
data class Pricing(
    val deposit: String?,
    val forLease: Boolean?,
    val maintenance: String?,
    val negotiable: Boolean?,
    val price: String?,
    val emi: String?,
    val pricePerUnit: String?
)
