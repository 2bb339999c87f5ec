/*
 * Stores the chosen card type in paymentResultLive, then forwards every id from getCardMethodId to
 * the given collector. A failure is reported, shown as the payment-methods loading error, and
 * clears isFirstLoad.
 */
package app.payment.checkout

import app.ui.base.reportError
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emitAll
import payment.usecase.CardType

class CardFetchFlow(private val vm: CheckoutViewModel) {
    suspend operator fun invoke(collector: FlowCollector<String>, pair: CardType) {
        vm.paymentResultLive.value = pair
        vm.getCardMethodId.getCardMethodId(pair).catch { e ->
            vm.reportError(e, "getCardMethodId")
            vm.errorLive.value = vm.application.getString(R.string.pg_err_loading_payment_methods)
            vm.isFirstLoad = false
        }.let { collector.emitAll(it) }
    }
}
