/*
 * Exposes the customer info from each payment modes response as its own flow. checkNotNull throws
 * IllegalStateException when this method is called if paymentModes is null. A response without
 * customerInfo fails the flow at collection with MissingDataException.
 */
package payment.usecase

import com.selrezo.calrador.data.remote.response.CustomerInfo
import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform
import app.payment.exception.PaymentException

class CustomerInfoUseCase @Inject constructor(
    private val repo: PaymentRepository,
) {
    fun fetchCustomerInfo(): Flow<CustomerInfo> =
        checkNotNull(repo.paymentModes?.transform {
            val customerInfo =
                it.customerInfo ?: throw PaymentException.MissingDataException("No customer info data found")
            emitAll(flowOf(customerInfo))
        }){
            "No response data found"
        }
}
