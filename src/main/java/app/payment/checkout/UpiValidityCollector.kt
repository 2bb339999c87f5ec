/*
 * Copies each emitted Boolean into cardSelectLive unchanged, so the latest value wins.
 */
package app.payment.checkout

import kotlinx.coroutines.flow.FlowCollector

class UpiValidityCollector(private val vm: CheckoutViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        vm.cardSelectLive.value = value
    }
}
