/*
 * Turns the repository's payment-modes flow into a flow of the service-charge data held in each
 * response's order details. The null check on paymentModes runs when fetchServiceCharges is
 * called, not when the flow is collected. Any response lacking order details throws
 * MissingDataException during collection.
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

class ServiceChargeUseCase2 @Inject constructor(private val repository: PaymentRepository) {
    fun fetchServiceCharges(): Flow<ServiceCharge> {
        if(repository.paymentModes == null){
            throw IllegalStateException("No data")
        }

            return repository.paymentModes!!.transform { response->
                val serviceCharge= response.orderDetails?:throw PaymentException.MissingDataException()
                emitAll(flowOf(serviceCharge))
        }
    }


}
