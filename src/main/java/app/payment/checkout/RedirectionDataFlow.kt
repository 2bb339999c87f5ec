/*
 * Fetches redirection data for the stored token and url and publishes each result as a
 * ClientRedirect state on stateLive. Errors are only reported, so a failure posts no state.
 */
package app.payment.checkout

import android.util.Log
import app.ui.base.reportError
import kotlinx.coroutines.flow.catch

class RedirectionDataFlow(
    private val url: String,
    private val vm: CheckoutViewModel,
    private val token: String
) {
    suspend fun run() {
        Log.d("payment_sdk_logs", "${url}my url")
        vm.getRedirectionData.fetchRedirection(token, url)
            .catch { e -> vm.reportError(e, "getRedirectionData") }
            .collect {
                Log.d("payment_sdk_logs", "ClientRedirect livedata posted")
                vm.stateLive.value = CheckoutViewModel.PaymentState.ClientRedirect(it)
            }
    }
}
