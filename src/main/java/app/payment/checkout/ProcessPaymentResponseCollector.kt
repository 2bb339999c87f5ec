/*
 * Maps each payment-processing response to one PaymentState and publishes it on stateLive. Before
 * that, it clears the loading flag and resets the token-updated state. The response's actionEvent
 * picks the branch, and each branch falls back to an Error state when the field it needs is null.
 */
package app.payment.checkout

import android.net.Uri
import com.selrezo.calrador.data.remote.response.ProcessPaymentResponse
import kotlinx.coroutines.flow.FlowCollector

class ProcessPaymentResponseCollector(private val vm: CheckoutViewModel) : FlowCollector<ProcessPaymentResponse> {
    override suspend fun emit(value: ProcessPaymentResponse) {
        // Loading is cleared before any branch runs, so it is off for every outcome, including
        // errors.
        vm.loadingLive.value = false
        vm.resetTokenUpdated()
        val state = when (value.actionEvent) {
            "HTTP_REDIRECT", "SHOW_OTP_PAGE", "REDIRECT" -> {
                // Three action events share this branch. If the URL is present but paymentId is
                // null, the !! throws, and stateLive is never set.
                val redirectUrl = value.bankRedirectUrl
                if (redirectUrl == null)
                    CheckoutViewModel.PaymentState.Error(vm.application.getString(R.string.payment_error))
                else CheckoutViewModel.PaymentState.OpenWebView(
                    redirectUrl,
                    value.paymentId!!
                )
            }
            "SHOW_HTML_MODAL" -> {
                val html = value.modalContent
                if (html == null)
                    CheckoutViewModel.PaymentState.Error(vm.application.getString(R.string.payment_error))
                else CheckoutViewModel.PaymentState.OpenHtml(html, value.paymentId!!)
            }
            "UPI_INTENT" -> {
                // Unlike the other branches, a missing paymentId here becomes an empty string
                // instead of throwing.
                val token = value.txnToken
                if (token == null)
                    CheckoutViewModel.PaymentState.Error(vm.application.getString(R.string.nbp_str_error_upi_token))
                else CheckoutViewModel.PaymentState.OpenUpiApp(
                    vm.paymentRequest.packageName,
                    Uri.parse(token),
                    value.paymentId ?: ""
                )
            }
            "CLIENT_REDIRECT" -> with(vm) { value.toPaymentState() }
            "SHOW_UPI_WAITING_PAGE" -> {
                if (value.paymentId == null)
                    CheckoutViewModel.PaymentState.Error(vm.application.getString(R.string.payment_err_payment_id_missing))
                else CheckoutViewModel.PaymentState.CustomUpiTransaction(paymentId = value.paymentId!!)
            }
            else -> CheckoutViewModel.PaymentState.Error(vm.application.getString(R.string.nbp_str_error_make_payment))
        }
        vm.stateLive.value = state
    }
}
