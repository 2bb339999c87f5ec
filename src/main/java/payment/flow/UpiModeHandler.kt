/*
 * Shows the UPI section by binding the UPI mode into the fragment, then making the UPI sub-view
 * visible.
 */
package payment.flow

import android.view.View
import app.payment.checkout.PaymentMethodsFragment
import com.selrezo.calrador.data.models.PaymentModeUI

internal class UpiModeHandler(
    private val fragment: PaymentMethodsFragment,
) : (PaymentModeUI.Upi) -> Unit {
    override fun invoke(upi: PaymentModeUI.Upi) {
        fragment.bindUpi(upi)
        fragment.binding.fragmentUpi.root.visibility = View.VISIBLE
    }
}
