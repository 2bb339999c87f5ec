/*
 * Shows the card payment section by binding the card mode into the fragment, then making the cards
 * sub-view visible.
 */
package payment.flow

import android.view.View
import app.payment.checkout.PaymentMethodsFragment
import com.selrezo.calrador.data.models.PaymentModeUI

internal class CardModeHandler(
    private val fragment: PaymentMethodsFragment,
) : (PaymentModeUI.Card) -> Unit {
    override fun invoke(card: PaymentModeUI.Card) {
        fragment.bindCard(card)
        fragment.binding.fragmentCards.root.visibility = View.VISIBLE
    }
}
