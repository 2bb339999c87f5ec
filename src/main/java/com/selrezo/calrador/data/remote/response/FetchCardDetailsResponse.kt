/*
 * Card lookup result with BIN, issuer, type, network and category details, an optional nested
 * Error, and corporate and tokenised flags.
 */
package com.selrezo.calrador.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class FetchCardDetailsResponse(
    val cardBin: String,
    val cardIin: String?,
    val issueBankCode: String,
    val issuerBankName: String,
    val cardType: String,
    val cardSubType: String,
    val cardCategory: String?,
    val cardNetwork: String,
    val error: Error?,
    val coBrand: String?,
    val corporateCard: Boolean,
    val tokenised: Boolean?,
)
