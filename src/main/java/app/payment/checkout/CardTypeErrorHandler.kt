/*
 * Handles a failed card-type fetch by reporting it under "fetchCardType". It then posts the
 * payment-methods loading message to errorLive and clears isFirstLoad.
 */
package app.payment.checkout

import app.ui.base.reportError
import kotlinx.coroutines.flow.FlowCollector

class CardTypeErrorHandler(private val vm: CheckoutViewModel) {
    suspend operator fun invoke(collector: FlowCollector<*>, error: Throwable) {
        vm.reportError(error, "fetchCardType")
        vm.errorLive.value =
            vm.application.getString(R.string.pg_err_loading_payment_methods)
        vm.isFirstLoad = false
    }
}
