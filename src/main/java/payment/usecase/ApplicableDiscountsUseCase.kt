/*
 * Builds a discount lookup request from a payment mode and card details and returns the
 * repository's flow of applicable discounts. It first waits for an NBPay order id, then picks the
 * request's fields by how the card number is given.
 */
package payment.usecase

import com.selrezo.calrador.data.remote.requests.ApplicableDiscountsRequest
import com.selrezo.calrador.data.remote.response.ApplicableDiscountsResponse
import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import app.payment.exception.PaymentException

class ApplicableDiscountsUseCase @Inject constructor(
    private val repo: PaymentRepository,
    private val nbPayOrderId: GetNbPayOrderIdUseCase,
) {
    suspend fun fetchApplicableDiscounts(
        paymentMode: String,
        binNumber: String?,
        savedCardLast4: String?,
        savedCardId: String?
    ): Flow<ApplicableDiscountsResponse> {
        // Suspends until the order id flow emits once; any later emissions are ignored.
        val orderId = nbPayOrderId.getNbPayOrderId().first()
        // A null binNumber sends the saved-card last four and id. Exactly 6 characters are sent as
        // the entity value. 13 or more characters are split. Lengths 1 to 5 and 7 to 12 throw
        // InvalidCardException. Only length is checked, not digits.
        val req = when
        {
            (binNumber == null) -> ApplicableDiscountsRequest(
                orderId = orderId,
                paymentMethod = paymentMode,
                entityValue = null,
                lastFour = savedCardLast4 ,
                savedCardId = savedCardId
            )
            (binNumber.length == 6) -> ApplicableDiscountsRequest(
                orderId = orderId,
                paymentMethod = paymentMode,
                entityValue = binNumber
            )
            (binNumber.length >= 13) -> {
                // For a 16-character number, characters 0 to 5 become the bin and characters 12 to
                // 15 the last four.
                val bin = binNumber.substring(0, 6)
                val last4 = binNumber.substring(binNumber.length - 4, binNumber.length)
                ApplicableDiscountsRequest(
                    orderId = orderId,
                    paymentMethod = paymentMode,
                    entityValue = bin,
                    lastFour = last4
                )
            }
            else -> throw PaymentException.InvalidCardException("Invalid card number")
        }

        return repo.getApplicableDiscounts(req)
    }
}
