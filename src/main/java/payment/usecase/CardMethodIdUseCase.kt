package payment.usecase

import app.payment.exception.PaymentException
import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform

class CardMethodIdUseCase @Inject constructor(
    private val repo: PaymentRepository,
) {
    /**
     * The method id of the card payment mode for this card: the card mode whose id names the card
     * type (CREDIT, DEBIT, CORPORATE), else the first card mode. Throws IllegalStateException at
     * call time when there is no payment-modes flow.
     */
    fun getCardMethodId(cardType: CardType): Flow<String> =
        checkNotNull(repo.paymentModes?.transform {
            val cardModes = it.merchantPayOption?.paymentModes
                ?.filter { mode -> mode.addFormType?.lowercase() == "card" }
                .orEmpty()
            val mode = cardModes.firstOrNull { mode -> mode.methodId.contains(cardType.cardType, ignoreCase = true) }
                ?: cardModes.firstOrNull()
                ?: throw PaymentException.MissingDataException("No card payment mode found")
            emitAll(flowOf(mode.methodId))
        }) {
            "No response data found"
        }
}
