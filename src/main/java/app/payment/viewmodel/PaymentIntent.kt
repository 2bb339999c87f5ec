/*
 * Holds a payment result, a token plus optional requests; both requests present selects the
 * checkout-activity launch.
 */
package app.payment.viewmodel

import app.payment.model.PaymentRequest
import com.selrezo.calrador.data.remote.requests.ProcessPaymentRequest

data class PaymentIntent(
    val token: String,
    val paymentRequest: PaymentRequest?,
    val paymentProcessRequest: ProcessPaymentRequest?
)
