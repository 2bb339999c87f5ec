/*
 * Reports an order-details failure under the "getOrderDetails" tag. The collector parameter is
 * never used to emit anything.
 */
package app.payment.viewmodel

import app.ui.base.reportError
import com.selrezo.calrador.data.remote.response.ServiceCharge
import kotlinx.coroutines.flow.FlowCollector

class OrderDetailsErrorHandler(val viewModel: PaymentModeViewModel) {
    suspend operator fun invoke(collector: FlowCollector<ServiceCharge>, cause: Throwable) {
        viewModel.reportError(cause, "getOrderDetails")
    }
}
