/*
 * Shows the wallets section only when there is at least one wallet; an empty list leaves the
 * section's visibility unchanged.
 */
package payment.flow

import android.view.View
import app.payment.checkout.PaymentMethodsFragment
import com.selrezo.calrador.data.models.PaymentModeUI

internal class WalletsHandler(
    private val fragment: PaymentMethodsFragment,
) : (List<PaymentModeUI.Wallet>) -> Unit {
    override fun invoke(wallets: List<PaymentModeUI.Wallet>) {
        if (wallets.isNotEmpty()) {
            fragment.bindWallets(wallets)
            fragment.binding.fragmentWallets.root.visibility = View.VISIBLE
        }
    }
}
