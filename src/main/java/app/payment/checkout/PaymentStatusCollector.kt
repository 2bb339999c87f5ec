/*
 * Forwards each emitted TermsAndCondition value to cancelRedirectLive unchanged and touches
 * nothing else on the CheckoutViewModel.
 */
package app.payment.checkout

import app.payment.model.TermsAndCondition
import kotlinx.coroutines.flow.FlowCollector

class PaymentStatusCollector(private val vm: CheckoutViewModel) : FlowCollector<TermsAndCondition> {
    override suspend fun emit(value: TermsAndCondition) {
        vm.cancelRedirectLive.value = value
    }
}
