/*
 * Applies each received card method id to the payment request. When the saved instrument is a
 * card, it also sets that card's id and marks isFirstLoad.
 */
package app.payment.checkout

import com.selrezo.calrador.data.models.PaymentModeUI
import kotlinx.coroutines.flow.FlowCollector

class CardSelectionCollector(private val vm: CheckoutViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        vm.paymentRequest.paymentMethodId = value
        vm.isFirstLoad = true
        (vm.savedInstrumentsLive.value as PaymentModeUI.Card?)?.id = value
    }
}
