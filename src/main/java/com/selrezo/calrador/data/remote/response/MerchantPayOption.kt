/*
 * Holds payment options: a required list of payment modes, an optional list of saved instruments,
 * and three one-click flags that default to false when absent.
 */
package com.selrezo.calrador.data.remote.response

import com.selrezo.calrador.data.models.PaymentModeUI
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MerchantPayOption(val paymentModes: List<PaymentMode>,
                             val savedInstruments: List<PaymentModeUI.SavedInstrument>?,
                             val oneClickPaymentAllowed: Boolean = false,
                             val oneClickSavedCardAllowed: Boolean = false,
                             val oneClickUpiAllowed: Boolean = false
)
