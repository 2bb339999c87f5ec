/*
 * Countdown text callback that starts the status fragment's redirection handling only when the
 * text is exactly "0".
 */
package payment.flow

import com.selrezo.calrador.PaymentStatusFragment

internal class ZeroCountCallback(
    private val activity: PaymentStatusFragment,
) : (String) -> Unit {
    override fun invoke(count: String) {
        if (count == "0") {
            activity.handleRedirectionStatus()
        }
    }
}
