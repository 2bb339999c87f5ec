/*
 * Logs a payment error and shows it as a toast; session-expiry errors also cancel checkout through
 * the activity.
 */
package payment.flow

import android.util.Log
import app.payment.checkout.PaymentMethodsFragment
import app.ui.base.showToast

internal class PaymentErrorHandler(
    private val fragment: PaymentMethodsFragment,
) : (String) -> Unit {
    override fun invoke(errorMsg: String) {
        Log.d("payment_sdk_logs", "error message is " + errorMsg)
        fragment.showToast(errorMsg)
        // Both words must appear, ignoring case, as in "Session EXPIRED"; a null activity skips
        // the cancel.
        if (errorMsg.contains("session", ignoreCase = true) &&
            errorMsg.contains("expired", ignoreCase = true)
        ) {
            fragment.checkOutActivity?.handleCancelled()
        }
    }
}
