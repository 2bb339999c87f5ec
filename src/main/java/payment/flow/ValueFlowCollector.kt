/*
 * Collects a countdown flow built from the attempt count and view model, passes each tick to a
 * callback, and cancels the given scope once the view model stops loading.
 */
package payment.flow

import app.payment.checkout.CheckoutViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector

internal class ValueFlowCollector(
    private val viewModel: CheckoutViewModel,
    private val attempts: Int,
    private val onResult: (Int) -> Unit,
) {
    suspend fun collectCountdown(scope: CoroutineScope) {
        df.i_2.e(CheckoutViewModel.countdownFlow(attempts, viewModel)).collect(IntValueCollector(viewModel, scope, onResult))
    }

    private class IntValueCollector(
        private val viewModel: CheckoutViewModel,
        private val scope: CoroutineScope,
        private val onResult: (Int) -> Unit,
    ) : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            // Stop collecting once the view model is no longer loading
            if (!viewModel.isLoadingOf()) {
                scope.cancel()
            }
            // onResult still runs for the tick that cancelled the scope, because cancel() does not
            // throw at that point.
            onResult(value)
        }
    }
}
