/*
 * Sealed hierarchy of the payment choices a checkout screen can show, so a when over PaymentModeUI
 * can be checked for every kind. Wallet, Upi, NetBanking and Card each carry an id, title, sort
 * priority and offers; Upi and NetBanking add their PayChannel lists and Card its saved cards.
 * SavedInstrument and SavedInstrumentList are (de)serialized by the companion Moshi adapters, so
 * their property names are the JSON keys.
 */
package com.selrezo.calrador.data.models

import com.selrezo.calrador.data.remote.response.CardDetails
import com.selrezo.calrador.data.remote.response.Offer
import com.squareup.moshi.JsonClass
import app.payment.model.PayChannel

sealed class PaymentModeUI {

    @JsonClass(generateAdapter = true)
    data class SavedInstrumentList(
        val savedInstruments: List<SavedInstrument>?
    ) : PaymentModeUI()

    data class Wallet(
        val id: String,
        val title: String,
        val sortPriority: Int,
        val offers: List<Offer>,
    ) : PaymentModeUI()

    data class Upi(
        val id: String,
        val title: String,
        val sortPriority: Int,
        var upiList: List<PayChannel>,
        val offers: List<Offer>,
    ) : PaymentModeUI()

    data class NetBanking(
        val id: String,
        val title: String,
        val sortPriority: Int,
        val bankingList: List<PayChannel>,
        val offers: List<Offer>,
    ) : PaymentModeUI()

    data class Card(
        var id: String, val title: String, val sortPriority: Int, val offers: List<Offer>,
        val savedCards: List<SavedInstrument>?
    ) : PaymentModeUI()

    /**
     * selected defaults to false when the JSON omits it, and it is a var so selection can change
     * without copying the instrument.
     */
    @JsonClass(generateAdapter = true)
    data class SavedInstrument(
        val cardDetails: CardDetails?,
        val paymentMode: List<String>?,
        val vpa: String?,
        var selected: Boolean = false
    ) : PaymentModeUI()


}
