/*
 * Maps the repository's payment modes stream to each response's last payment details, emitting
 * null when a response has none. A null paymentModes throws IllegalStateException when the method
 * is called, not when the flow is collected.
 */
package payment.usecase

import com.selrezo.calrador.data.remote.response.LastPaymentDetails
import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform

class LastPaymentUseCase @Inject constructor(
    private val repo: PaymentRepository,
) {
    fun fetchLastPaymentDetails(): Flow<LastPaymentDetails?> =
        checkNotNull(repo.paymentModes?.transform {
            emitAll(flowOf(it.lastPaymentDetails))
        }){
            "No Data!"
        }
}
