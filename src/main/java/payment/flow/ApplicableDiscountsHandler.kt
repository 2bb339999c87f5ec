/*
 * Handles an applicable-discounts response by storing its payment method as the fragment's card
 * mode id, then enabling the pay button.
 */
package payment.flow

import app.payment.checkout.PaymentMethodsFragment
import com.selrezo.calrador.data.remote.response.ApplicableDiscountsResponse

internal class ApplicableDiscountsHandler(
    private val fragment: PaymentMethodsFragment,
) : (ApplicableDiscountsResponse) -> Unit {
    override fun invoke(it: ApplicableDiscountsResponse) {
        fragment.cardsPaymentModeId = it.paymentMethod
        fragment.setPayButtonState(true)
    }
}
