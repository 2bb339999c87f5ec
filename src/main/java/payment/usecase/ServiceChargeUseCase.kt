/*
 * Looks up the service charge for an id in each payment modes response and emits it. A null
 * paymentModes throws IllegalStateException when the method is called.
 */
package payment.usecase

import com.selrezo.calrador.data.remote.response.ServiceCharge
import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform
import app.payment.exception.PaymentException

class ServiceChargeUseCase @Inject constructor(
    private val repo: PaymentRepository,
) {

    fun fetchServiceCharge(id: String): Flow<ServiceCharge> =
        checkNotNull(repo.paymentModes?.transform {
            // A missing charge map or an unknown id fails collection with MissingDataException.
            val serviceChargeDetails = it.serviceChargeDetails?.get(id) ?: throw PaymentException.MissingDataException()
            emitAll(flowOf(serviceChargeDetails))
        }){
            "No data"
        }
}
