package app.payment.viewmodel

import app.ui.base.reportError
import kotlinx.coroutines.flow.FlowCollector

/**
 * Works as a Flow catch block: reports under "getOrderDetails" and emits nothing.
 */
class OrderDetailsErrorHandler(val viewModel: PaymentModeViewModel) : suspend FlowCollector<OrderDetailsResponse>.(Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<OrderDetailsResponse>, cause: Throwable) {
        viewModel.reportError(cause, "getOrderDetails")
    }
}
