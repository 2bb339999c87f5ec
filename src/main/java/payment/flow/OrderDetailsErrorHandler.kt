/*
 * Reports an order-details failure through the imported reportError extension, tagged with
 * "getOrderDetails".
 */
package payment.flow

import app.payment.checkout.CheckoutViewModel
import app.ui.base.reportError

internal class OrderDetailsErrorHandler(
    private val viewModel: CheckoutViewModel,
) {
    suspend operator fun invoke(error: Throwable) {
        viewModel.reportError(error, "getOrderDetails")
    }
}
