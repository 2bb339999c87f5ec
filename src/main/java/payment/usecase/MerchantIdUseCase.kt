/*
 * Reads the first cached payment-modes response and wraps its redirect URL in a single-value flow.
 */
package payment.usecase

import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf

class MerchantIdUseCase @Inject constructor(private val repository: PaymentRepository) {
    suspend fun fetchMerchantId():Flow<String>{
        if(repository.paymentModes == null){
            throw IllegalStateException("No data!")
        }
        // Suspends until the payment-modes flow emits, then cancels it after that first value.
        val response = repository.paymentModes!!.first()
        return flowOf(response.redirectUrl?:"")

    }


}
