/*
 * Picks a brand icon from the card's network name and shows it at the right end of the card number
 * field; any unknown network shows no icon.
 */
package app.payment.checkout

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import payment.usecase.CardType

internal class CardBrandIconHandler(private val fragment: PaymentMethodsFragment) :
    (CardType) -> Unit {

    override fun invoke(cardType: CardType) {
        val cardBrand = cardType.cardNetwork.lowercase()

        // Matching uses the lowercased network, so "VISA" and "Visa" both choose the visa icon.
        val cardResId = when (cardBrand) {
            "visa" -> R.drawable.nb_ic_visa
            "mastercard" -> R.drawable.nb_ic_mastercard
            "diners" -> R.drawable.nb_ic_diners_card
            "rupay" -> R.drawable.nb_ic_rupay_card
            "amex" -> R.drawable.nb_ic_amex

            else -> null
        }

        val cardDrawable: Drawable? = cardResId?.let { ContextCompat.getDrawable(fragment.requireContext(), it) }

        // A null drawable clears any icon shown earlier, because this call replaces all four
        // drawable slots.
        fragment.binding.fragmentCards.cardExpandable.cardNumber
            .setCompoundDrawablesWithIntrinsicBounds(null, null, cardDrawable, null)
    }
}
