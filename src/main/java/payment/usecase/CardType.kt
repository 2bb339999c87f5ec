/*
 * Card categories that carry a payment network name plus a fixed type label, used when classifying
 * card lookup results.
 */
package payment.usecase

sealed class CardType(val cardNetwork: String, val cardType: String) {
    data class Credit(val network: String, val type: String = "CREDIT") : CardType(network, type)
    data class Debit(val network: String, val type: String = "DEBIT") : CardType(network, type)
    data class Corporate(val network: String, val type: String = "CORPORATE") : CardType(network, type)
}
