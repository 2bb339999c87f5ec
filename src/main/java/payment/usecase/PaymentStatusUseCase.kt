package payment.usecase

import calrador.repository.PaymentRepository
import com.selrezo.calrador.data.remote.response.PaymentStatusResponse
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first

class PaymentStatusUseCase @Inject constructor(
    private val repo: PaymentRepository,
) {
    private val statusFlow = MutableSharedFlow<PaymentStatusResponse>(extraBufferCapacity = 1)

    /**
     * Each final status that pollStatus reads.
     */
    val paymentFlow: SharedFlow<PaymentStatusResponse> = statusFlow

    @Volatile
    private var polling = false

    /**
     * Reads the payment's status once a second until it is final (success or failure) or stop()
     * is called; the final status goes to paymentFlow.
     */
    suspend fun pollStatus(paymentId: String) {
        polling = true
        while (polling) {
            val status = repo.getPaymentStatus(paymentId).first()
            if (status.paymentStatus == "PAYMENT_SUCCESS" || status.paymentStatus == "PAYMENT_FAILED") {
                polling = false
                statusFlow.emit(status)
                return
            }
            delay(1000L)
        }
    }

    fun stop() {
        polling = false
    }
}
