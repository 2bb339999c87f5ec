package app.payment.checkout

import android.util.Log
import app.ui.base.isNetworkAvailable
import app.ui.base.showToast

internal class TimerObserver(private val fragment: PaymentMethodsFragment) :
    (Pair<String, Boolean>) -> Unit {
    override fun invoke(value: Pair<String, Boolean>) {
        Log.d("payment_sdk_logs", "value of timer $value")

        // Ticks are ignored while an already created timer dialog is hidden
        if (fragment.getTimerDialog() != null) {
            if (!fragment.getTimerDialog()!!.isShowing) {
                return
            }
        }

        // The finished label doubles as the end signal, so it must equal the text the timer emits.
        if (value.first == fragment.getString(R.string.nbp_str_timer_finished)) {

            if (fragment.getTimerBinding() != null && fragment.getTimerDialog() != null
            ) {

                fragment.getTimerBinding()!!.timerText.text = value.first

                // selectedPaymentIndex counts ticks here. For example, with 60 timer seconds after
                // 10 ticks, progress is 50.
                fragment.getTimerBinding()!!.timerProgress.progress =
                    fragment.getTimerSeconds() - fragment.getSelectedPaymentIndex()
                fragment.getTimerDialog()!!.dismiss()


                // The counter resets before polling, so the next timer starts from zero.
                fragment.setSelectedPaymentIndex(0)
                // Polling happens only with a network and a pending transaction id.
                if (isNetworkAvailable(fragment.requireContext())) {
                    fragment.getPendingTransactionId()
                        ?.let { CheckoutViewModel.pollPayment(fragment.viewModel, it) }
                } else {
                    fragment.showToast(fragment.getString(R.string.nbp_str_internet_not_available))
                }
            }
        } else if (fragment.getTimerBinding() != null && fragment.getTimerDialog() != null) {

            fragment.getTimerBinding()!!.timerText.text =
                value.first
            fragment.getTimerBinding()!!.timerProgress.progress =
                fragment.getTimerSeconds() - fragment.getSelectedPaymentIndex()
            fragment.setSelectedPaymentIndex(fragment.getSelectedPaymentIndex() + 1)
            // The second value flags a connectivity problem reported alongside the tick.
            if (value.second) {
                fragment.showToast(fragment.getString(R.string.check_your_internet_and_try_again))
            }
        }
    }
}
