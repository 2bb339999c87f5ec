/*
 * On payment failure, clears loading before handing the error to handleException tagged
 * "makePayment".
 */
package app.payment.checkout

import kotlinx.coroutines.flow.FlowCollector

class PaymentErrorHandler(private val vm: CheckoutViewModel) {
    suspend operator fun invoke(collector: FlowCollector<*>, error: Throwable) {
        vm.loadingLive.value = false
        vm.handleException(error, "makePayment", true)
    }
}
