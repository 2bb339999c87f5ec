/*
 * Reports a failed VPA map load under "getVPAMap". No live data changes, so observers keep their
 * previous values.
 */
package app.payment.checkout

import app.ui.base.reportError
import kotlinx.coroutines.flow.FlowCollector

class VpaMapErrorHandler(private val vm: CheckoutViewModel) {
    suspend operator fun invoke(collector: FlowCollector<*>, error: Throwable) {
        vm.reportError(error, "getVPAMap")
    }
}
