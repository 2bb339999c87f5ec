/*
 * Looks up card details from the leading digits of a card number and maps the repository's reply
 * onto a CardType. Input of 6 to 15 characters is cut to its first six before the lookup. A
 * 16-character input is sent whole, and any other length throws before the repository is called.
 * The reply is mapped inside a transform, so an unknown type fails only when the returned flow is
 * collected.
 */
package payment.usecase

import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform
import app.payment.exception.PaymentException

class FetchCardDetailsUseCase @Inject constructor(private val repository: PaymentRepository) {

    @Throws(PaymentException.InvalidCardException::class)
    suspend fun fetchCardDetails(binNumber: String): Flow<CardType> {
        val firstSix = when (binNumber.length) {
            in 6..15 -> {
                binNumber.substring(0..5)
            }
            16 -> {
                binNumber
            }
            else -> {
                throw PaymentException.InvalidCardException("Invalid card Number")
            }
        }
        return repository.fetchCardDetails(firstSix).transform {
            val cardType =
                if (it.corporateCard) {
                    // The corporate flag is checked first, so a corporate debit or credit card
                    // still maps to Corporate.
                    CardType.Corporate(network = it.cardNetwork)
                } else if (it.cardType == "DEBIT") {
                  CardType.Debit(network = it.cardNetwork)
                } else if (it.cardType == "CREDIT") {
                    CardType.Credit(network = it.cardNetwork)
                } else {
                    // The type text must match exactly. For example, "debit" in lower case reaches
                    // this branch.
                    throw PaymentException.MissingDataException("CardType is Unknown")
                }

            emitAll(flowOf(cardType))
        }
    }
}
