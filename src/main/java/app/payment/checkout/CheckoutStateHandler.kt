/*
 * Maps a checkout payment state to an activity action, and can be passed wherever a (PaymentState)
 * -> Unit callback is expected.
 */
package app.payment.checkout

import app.payment.checkout.CheckoutViewModel.PaymentState
import com.selrezo.calrador.CheckOutActivity

internal class CheckoutStateHandler(private val checkoutActivity: CheckOutActivity) : (PaymentState) -> Unit {

    override fun invoke(state: PaymentState) {
        if (state is PaymentState.ClientRedirect) {
            // REDIRECT is checked first, so it wins if both words appear; a null action or any
            // other state does nothing.
            if(state.redirectionData.action?.contains("REDIRECT") == true){
                checkoutActivity.updateResultData(state.redirectionData)
                checkoutActivity.finishWithResult()
            }else if (state.redirectionData.action?.contains("RELOAD") == true) {
                checkoutActivity.reloadCancelledCheckout()
            }
        }
    }

}
