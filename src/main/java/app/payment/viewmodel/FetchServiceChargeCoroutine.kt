/*
 * Collects an order's service charge into both the observable serviceCharge and paymentParams. On
 * a flow error, it refetches the cart details and then reports the error.
 */
package app.payment.viewmodel

import app.ui.base.reportError
import kotlinx.coroutines.flow.catch

suspend fun fetchServiceChargeCoroutine(viewModel: PaymentModeViewModel, orderId: String) {
    viewModel.getServiceChargeDetails.fetchServiceCharge(orderId)
        .catch { throwable ->
            viewModel.fetchCartDetails()
            viewModel.reportError(throwable, "getServiceChargeDetails")
        }
        .collect {
            viewModel.serviceCharge.value = it
            viewModel.paymentParams.serviceCharge = it
        }
}
