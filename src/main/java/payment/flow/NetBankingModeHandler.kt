/*
 * Shows the net banking section by binding the net banking mode into the fragment, then making the
 * net banking sub-view visible.
 */
package payment.flow

import android.view.View
import app.payment.checkout.PaymentMethodsFragment
import com.selrezo.calrador.data.models.PaymentModeUI

internal class NetBankingModeHandler(
    private val fragment: PaymentMethodsFragment,
) : (PaymentModeUI.NetBanking) -> Unit {
    override fun invoke(netBanking: PaymentModeUI.NetBanking) {
        fragment.bindNetBanking(netBanking)
        fragment.binding.fragmentNetbanking.root.visibility = View.VISIBLE
    }
}
