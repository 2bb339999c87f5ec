/*
 * Turns each payment state from the checkout view model into actions on the fragment. States that
 * start an outside step (UPI app, web page, HTML page, custom UPI flow) first record the payment
 * id as the pending transaction, which the web view screens and the timer's polling read. Errors
 * stop the timer, clear loading and show the message. Failure and success pass only the payment id
 * to the fragment, and redirect data goes to the hosting activity.
 */
package app.payment.checkout

import android.util.Log
import app.ui.base.showToast

internal class PaymentStateObserver(private val fragment: PaymentMethodsFragment) :
    (CheckoutViewModel.PaymentState) -> Unit {
    override fun invoke(state: CheckoutViewModel.PaymentState) {
        when (state) {

            is CheckoutViewModel.PaymentState.Error -> {
                // The timer and the loading flag are both cleared, so no countdown or spinner is
                // left behind the toast.
                fragment.stopTimer()
                fragment.viewModel.loadingLive.value = false
                fragment.showToast(state.message)
            }

            is CheckoutViewModel.PaymentState.OpenUpiApp -> {
                fragment.setPendingTransactionId(state.paymentId)

                // Without a target package the generic UPI intent is used
                val packageName = state.packageName
                if (packageName.isNullOrEmpty()) {
                    fragment.openUpiIntent(state.uri)
                } else {
                    fragment.openUpiAppByPackage(packageName, state.uri)
                }
            }

            is CheckoutViewModel.PaymentState.OpenWebView -> {
                fragment.setPendingTransactionId(state.paymentId)

                // When tokenUpdated is set, no web view opens; only the pending id changes, and
                // loading and the timer are left as they are.
                if (!fragment.viewModel.tokenUpdated) {
                    fragment.stopTimer()
                    fragment.viewModel.loadingLive.value = false

                    // The pending id is read back with !!, so this throws if it is still null at
                    // this point; nothing opens when the fragment has no checkOutActivity.
                    fragment.checkOutActivity?.showFragment(
                        PaymentWebViewFragment.PaymentWebViewFactory.newUrlInstance(
                            state.url,
                            fragment.pendingTransactionId!!
                        ),
                        "NbPayWebViewFragment"
                    )
                }
            }

            is CheckoutViewModel.PaymentState.OpenHtml -> {
                fragment.setPendingTransactionId(state.paymentId)

                // This has the same tokenUpdated guard as the web view case, but the page is built
                // from raw HTML instead of a URL.
                if (!fragment.viewModel.tokenUpdated) {
                    fragment.stopTimer()
                    fragment.viewModel.loadingLive.value = false

                    fragment.checkOutActivity?.showFragment(
                        PaymentWebViewFragment.PaymentWebViewFactory.newHtmlInstance(
                            state.html, fragment.pendingTransactionId!!
                        ),
                        "NbPayWebViewFragment"
                    )
                }
            }


            is CheckoutViewModel.PaymentState.CustomUpiTransaction -> {
                fragment.setPendingTransactionId(state.paymentId)
                // No screen opens here; loading stays as it is, and a countdown of the given
                // number of seconds starts.
                fragment.startUpiTimer(state.timerSeconds)
            }

            is CheckoutViewModel.PaymentState.PaymentFailed -> {
                fragment.onTransactionIdSet(state.paymentId)
            }

            is CheckoutViewModel.PaymentState.PaymentSuccess -> {
                fragment.onVpaSelected(state.paymentId)
            }

            is CheckoutViewModel.PaymentState.ClientRedirect -> {
                Log.d("payment_sdk_logs", "ClientRedirect live data observed")
                // Nothing happens if the fragment has no hosting checkOutActivity.
                fragment.checkOutActivity?.handlePaymentResult(state.redirectionData)
            }

            is CheckoutViewModel.PaymentState.MakeCardSelection -> {
                fragment.disableUpiValid()
            }

            // Idle is matched by equality, not by type, and changes no UI.
            CheckoutViewModel.PaymentState.Idle -> {
                Log.d("Payment Worker Running", "Idle Block Running")
            }
        }
    }
}
