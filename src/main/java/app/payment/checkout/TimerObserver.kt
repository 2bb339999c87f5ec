/*
 * Updates the payment timer dialog on each tick. The pair holds the text to show and a flag that
 * adds an internet warning toast. selectedPaymentIndex counts the ticks: each regular tick sets
 * progress to timerSeconds minus the count and then adds one. The finished text closes the dialog,
 * resets the count to zero and polls the pending payment if the network is up. Ticks change
 * nothing while the dialog or its binding is missing.
 */
package app.payment.checkout

import android.util.Log
import app.ui.base.isNetworkAvailable
import app.ui.base.showToast

internal class TimerObserver(private val fragment: PaymentMethodsFragment) :
    (Pair<String, Boolean>) -> Unit {
    override fun invoke(value: Pair<String, Boolean>) {
        Log.d("payment_sdk_logs", "value of timer $value")

        // Ticks are ignored while an already created timer dialog is hidden
        if (fragment.timerDialog != null) {
            if (!fragment.timerDialog!!.isShowing) {
                return
            }
        }

        if (value.first == fragment.getString(R.string.nbp_str_timer_finished)) {

            if (fragment.timerBinding != null && fragment.timerDialog != null
            ) {

                fragment.timerBinding!!.timerText.text = value.first

                // For example, with timerSeconds 60 and ten ticks counted, the bar shows 50.
                fragment.timerBinding!!.timerProgress.progress =
                    fragment.timerSeconds - fragment.selectedPaymentIndex
                fragment.timerDialog!!.dismiss()


                // The count goes back to zero before polling, so the next countdown starts from
                // full progress.
                fragment.setSelectedPaymentIndex(0)
                if (fragment.requireContext().isNetworkAvailable()) {
                    // No poll happens when there is no pending transaction id.
                    fragment.pendingTransactionId
                        ?.let { fragment.viewModel.pollPayment(paymentId = it) }
                } else {
                    fragment.showToast(fragment.getString(R.string.nbp_str_internet_not_available))
                }
            }
        } else if (fragment.timerBinding != null && fragment.timerDialog != null) {

            fragment.timerBinding!!.timerText.text =
                value.first
            fragment.timerBinding!!.timerProgress.progress =
                fragment.timerSeconds - fragment.selectedPaymentIndex
            // The count is advanced after progress is drawn, so the first tick shows the full
            // timerSeconds value.
            fragment.setSelectedPaymentIndex(fragment.selectedPaymentIndex + 1)
            if (value.second) {
                fragment.showToast(fragment.getString(R.string.check_your_internet_and_try_again))
            }
        }
    }
}
