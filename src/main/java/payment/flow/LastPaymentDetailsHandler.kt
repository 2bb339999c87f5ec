/*
 * Shows the last payment's error description as a toast, but skips it when it is null, empty, or
 * contains "Payment failed" (a case-sensitive match).
 */
package payment.flow

import app.payment.checkout.PaymentMethodsFragment
import app.ui.base.showToast
import com.selrezo.calrador.data.remote.response.LastPaymentDetails

internal class LastPaymentDetailsHandler(
    private val fragment: PaymentMethodsFragment,
) : (LastPaymentDetails) -> Unit {
    override fun invoke(it: LastPaymentDetails) {
        val message = it.errorDescription
        if (!message.isNullOrEmpty() && !message.contains("Payment failed")) {
            fragment.showToast(message)
        }
    }
}
