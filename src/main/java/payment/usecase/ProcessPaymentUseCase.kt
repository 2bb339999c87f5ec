/*
 * Submits a payment through the repository and turns API-level errors into exceptions on the
 * returned flow. A caller may pass a finished request; otherwise one is built from the app's
 * PaymentRequest plus the order id read from the cached payment modes, which must already be
 * loaded.
 */
package payment.usecase

import app.payment.exception.PaymentException
import app.payment.model.PaymentRequest
import calrador.repository.PaymentRepository
import com.selrezo.calrador.data.remote.requests.ProcessPaymentRequest
import com.selrezo.calrador.data.remote.response.ProcessPaymentResponse
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transform

class ProcessPaymentUseCase @Inject constructor(
    private val repo: PaymentRepository,
) {
   suspend fun processPayment(paymentRequest: PaymentRequest,request: ProcessPaymentRequest?): Flow<ProcessPaymentResponse> {

        // A non-null request is sent as given, which skips buildPaymentRequest and its
        // payment-mode check.
        val req = request ?: buildPaymentRequest(paymentRequest)

        return repo.processPayment(req).transform { data ->
            if (!data.errors.isNullOrEmpty()) {
                // Only the first error is reported: a reply with two errors throws an
                // ApiErrorException with just the first code and message, and nothing is emitted.
                val firstError = data.errors[0]
                throw PaymentException.ApiErrorException(firstError.errorCode, firstError.message)
            }
            emitAll(flowOf(data))
        }

    }


    suspend fun buildPaymentRequest(
        paymentRequest: PaymentRequest
    ): ProcessPaymentRequest {
        if (repo.paymentModes == null) throw IllegalStateException("No response data found")
        val paymentModes = repo.paymentModes!!
        // Suspends until the order id flow emits its first value; cardStoreType is set to local
        // when the app request leaves it null.
        return ProcessPaymentRequest(
            serviceCharge = paymentRequest.serviceCharge,
            nbpayOrderId = paymentModes.transform(emitNbPayOrderId).first(),
            paymentMethodName = paymentRequest.paymentMethodId,
            channelId = paymentRequest.payChannelId,
            savedCardId = paymentRequest.savedCardId,
            cardInfo = paymentRequest.cardInfo,
            payerAccount = paymentRequest.upi,
            cardStoreType = paymentRequest.cardStoreType ?: "local",
            saveCard = paymentRequest.saveCard
        )
    }

}
