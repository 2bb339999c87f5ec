/*
 * Turns each countdown tick into a minutes:seconds label on validationLive. Once the countdown
 * reaches zero, it stops the payment status poll and posts a failure message.
 */
package app.payment.checkout

import app.ui.base.isNetworkAvailable

class CountdownTickLambda(
    private val totalSeconds: Int,
    private val vm: CheckoutViewModel
) : Function1<Int, Unit> {
    override fun invoke(s: Int) {
        // With totalSeconds 300 and s 125, remaining is 175, which shows as "2:55". Minutes are
        // not padded; seconds always have two digits.
        val remaining = totalSeconds - s
        val sec = "%02d".format(remaining % 60)
        val min = remaining / 60
        when {
            remaining == 0 -> {
                vm.getPaymentStatus.stop()
                vm.validationLive.value =
                    Pair(vm.application.resources.getString(R.string.payment_err_transaction_failed), false)
            }
            // every tenth tick, flag the remaining time when the device is offline
            s % 10 == 0 && !vm.application.isNetworkAvailable() -> {
                vm.validationLive.value = Pair("$min:$sec", true)
            }
            else -> {
                vm.validationLive.value = Pair("$min:$sec", false)
            }
        }
    }
}
