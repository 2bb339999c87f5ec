package app.payment.viewmodel

import app.ui.base.reportError
import kotlinx.coroutines.flow.catch

suspend fun processPaymentCoroutine(
    viewModel: PaymentModeViewModel,
    token: String,
    bankCode: String,
    paymentMethod: String,
    bankName: String
) {
    // Errors are reported under "getDiscounts" and end the flow without touching state.
    viewModel.discountsUseCase.fetchApplicableDiscounts(token, bankCode, paymentMethod, bankName)
        .catch { error -> viewModel.reportError(error, "getDiscounts") }
        .collect { applicableDiscount ->
            viewModel.savedInstrumentsState.value = viewModel.savedInstrumentsState.value?.mapIndexed { index, i ->
                if (viewModel.selectedIndex == index) {
                    if (applicableDiscount.serviceCharge?.discountAmount != null) {
                        i?.cardDetails?.offerMessage =
                            "₹ " + applicableDiscount.serviceCharge?.discountAmount + " instant discount Applied"
                    }
                }
                // Every item's selected flag is recomputed, so only the item at getSelectedIndex
                // ends up selected.
                i?.copyWithSelected(viewModel.selectedIndex == index)
            }
            // Without a service charge, cart details are fetched instead.
            applicableDiscount.serviceCharge?.let {
                viewModel.serviceChargeLive.value = it
                viewModel.paymentParams.setServiceCharge(it)
            } ?: run { viewModel.fetchCartDetails() }
        }
}
