/*
 * Applies a fetched service charge: stores it on the view model's payment request, binds the price
 * details, then hides the loader and reveals the scroll view and bottom price bar.
 */
package payment.flow

import android.view.View
import app.payment.checkout.PaymentMethodsFragment
import com.selrezo.calrador.data.remote.response.ServiceCharge

internal class ServiceChargeHandler(
    private val fragment: PaymentMethodsFragment,
) : (ServiceCharge) -> Unit {
    override fun invoke(serviceCharge: ServiceCharge) {
        fragment.viewModel.paymentRequest.serviceCharge = serviceCharge
        fragment.bindPriceDetails(serviceCharge)
        fragment.binding.loader.root.visibility = View.GONE
        fragment.binding.checkoutPageScrollView.visibility = View.VISIBLE
        fragment.binding.bottomPriceDetails.visibility = View.VISIBLE
    }
}
