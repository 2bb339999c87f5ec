/*
 * Reports a UPI validation failure under "isValidUpi". Unlike the card handlers, it posts no error
 * message.
 */
package app.payment.checkout

import app.ui.base.reportError
import kotlinx.coroutines.flow.FlowCollector

class UpiValidationErrorHandler(private val vm: CheckoutViewModel) {
    suspend operator fun invoke(collector: FlowCollector<*>, error: Throwable) {
        vm.reportError(error, "isValidUpi")
    }
}
