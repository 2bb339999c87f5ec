/*
 * Fetches the discounts for the chosen payment mode and card. It then refreshes the saved
 * instruments and the service charge from the result; errors are only reported.
 */
package app.payment.viewmodel

import app.ui.base.reportError
import kotlinx.coroutines.flow.catch

suspend fun processPaymentCoroutine(
    viewModel: PaymentModeViewModel,
    paymentMode: String,
    binNumber: String?,
    savedCardLast4: String?,
    savedCardId: String?
) {
    viewModel.getDiscounts.fetchApplicableDiscounts(paymentMode, binNumber, savedCardLast4, savedCardId)
        .catch { error -> viewModel.reportError(error, "getDiscounts") }
        .collect { applicableDiscount ->
            viewModel.savedInstruments.value = viewModel.savedInstruments.value?.mapIndexed { index, i ->
                if (viewModel.selectedIndex == index) {
                    // The offer text is written only for the item at selectedIndex and only when a
                    // discount amount exists; for example, 50 gives "₹ 50 instant discount
                    // Applied".
                    if (applicableDiscount.serviceChargeInfo?.discountAmount != null) {
                        i?.cardDetails?.offerMessage =
                            "₹ " + applicableDiscount.serviceChargeInfo?.discountAmount + " instant discount Applied"
                    }
                }
                // Each item is rebuilt, so exactly the item at selectedIndex is marked selected
                // and all others are cleared.
                i?.copy(selected = viewModel.selectedIndex == index)
            }
            // With no serviceChargeInfo in the response, it falls back to refetching the cart
            // details.
            applicableDiscount.serviceChargeInfo?.let {
                viewModel.serviceCharge.value = it
                viewModel.paymentParams.serviceCharge = it
            } ?: run { viewModel.fetchCartDetails() }
        }
}
