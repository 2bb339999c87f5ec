/*
 * Reacts to a card number check: an invalid number shows an error message through the fragment,
 * while a valid one hides that error view and moves focus to the expiry field.
 */
package app.payment.checkout

import android.view.View

internal class CardValidityHandler(private val fragment: PaymentMethodsFragment) :
    (Boolean) -> Unit {
    override fun invoke(isValid: Boolean) {
        if (!isValid) {
            fragment.showCardError(
                fragment.getString(R.string.nbp_str_invalid_card_number),
                MessageType.ERROR, null, R.drawable.nb_ic_x_red
            )
        } else {
            fragment.binding.fragmentCards.cardExpandable.invalidCardView.visibility =
                View.GONE
            fragment.binding.fragmentCards.cardExpandable.cardExpiry.requestFocus()
        }
    }
}
