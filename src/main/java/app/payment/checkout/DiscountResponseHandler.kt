/*
 * Applies a discount check for the entered card. A card that is not allowed shows an error.
 * Otherwise the returned service charge is stored on the view model's payment request, a discount
 * message is shown if a discount amount exists, and the price details are bound again.
 */
package app.payment.checkout

import android.view.View
import com.selrezo.calrador.data.remote.response.ApplicableDiscountsResponse

internal class DiscountResponseHandler(private val fragment: PaymentMethodsFragment) :
    (ApplicableDiscountsResponse) -> Unit {
    override fun invoke(response: ApplicableDiscountsResponse) {
        if (!response.cardAllowed) {
            fragment.showCardError(
                fragment.getString(R.string.nbp_str_card_not_allowed),
                MessageType.ERROR, null, R.drawable.nb_ic_x_red
            )
        } else {
            // This runs before the null check, so a response without service charge info also
            // clears any earlier value on the request.
            fragment.viewModel.paymentRequest.serviceCharge = response.serviceChargeInfo


            response.serviceChargeInfo?.let { paymentRequest ->
                fragment.viewModel.paymentRequest.serviceCharge = paymentRequest
                if (paymentRequest.discountAmount != null) {
                    fragment.showCardError(
                        fragment.getString(R.string.nbp_str_discount_applied_no_quotes),
                        MessageType.INFO,
                        paymentRequest,
                        R.drawable.nb_ic_discount
                    )
                } else
                    fragment.binding.fragmentCards.cardExpandable.invalidCardView.visibility =
                        View.GONE
                // This runs whether or not there is a discount, but only when service charge info
                // is present.
                fragment.bindPriceDetails(paymentRequest)
            }
        }
    }


}
