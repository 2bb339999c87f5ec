package app.payment.checkout

import app.payment.checkout.PaymentViewModel.PaymentState
import com.selrezo.calrador.CheckOutActivity

class CheckoutStateHandler(private val checkoutActivity: CheckOutActivity) : (PaymentState) -> Unit {

    override fun invoke(state: PaymentState) {
        if (state is PaymentState.ClientRedirect) {
            if(state.redirectionData.action.contains("REDIRECT")){
                CheckOutActivity.setResultData(checkoutActivity,state.redirectionData)
                checkoutActivity.finishWithResult()
            }else if (state.redirectionData.action.contains("RELOAD")) {
                CheckOutActivity.cancelPayment(checkoutActivity)
            }
        }
    }

}
