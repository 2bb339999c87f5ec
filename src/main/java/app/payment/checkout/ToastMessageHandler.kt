/*
 * Shows any incoming message in the card error view as an error with the red cross icon.
 */
package app.payment.checkout

internal class ToastMessageHandler(private val fragment: PaymentMethodsFragment) :
    (String) -> Unit {
    override fun invoke(message: String) {
        fragment.showCardError(message, MessageType.ERROR, null, R.drawable.nb_ic_x_red)
    }
}
