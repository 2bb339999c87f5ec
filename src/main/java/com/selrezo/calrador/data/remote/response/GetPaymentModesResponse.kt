/*
 * Data holder for one JSON object with fourteen keys. Every property is a nullable var, so an
 * absent key stays null and callers can reassign fields.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

/**
 * With generateAdapter set, Moshi looks up the matching JsonAdapter class by name instead of
 * reading fields by reflection.
 */
@JsonClass(generateAdapter = true)
data class GetPaymentModesResponse(
    var merchantDetails: MerchantDetails?,

    var orderDetails: ServiceCharge?,

    var merchantPayOption: MerchantPayOption?,

    var customerInfo: CustomerInfo?,

    var paytmClientId: String?,

    var enabledPsps: List<Psp>?,

    var lastPaymentDetails: LastPaymentDetails?,

    var serviceChargeDetails: Map<String,ServiceCharge>?,

    var eligibleDiscounts: String?,

    var offers: OfferAndTerms?,

    var collectIntermilesNumber: Boolean?,

    var savedCardsAllowed: Boolean?,

    var error: Error?,

    var redirectUrl: String?,

)
