/*
 * Wraps a payment-modes flow and re-emits each response's order id as a String. It collects
 * upstream again on every collection. A response without merchant details or an order id throws
 * MissingDataException, which ends the collection.
 */
package payment.usecase

import com.selrezo.calrador.data.remote.response.GetPaymentModesResponse
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.payment.exception.PaymentException

class OrderIdFlow constructor(val upstream : Flow<GetPaymentModesResponse>) : Flow<String> {

    @InternalCoroutinesApi
    override suspend fun collect(
        collector: FlowCollector<String>
    ) {

        upstream.collect {
            val orderId = it.merchantDetails?.nbpayOrderId?:throw PaymentException.MissingDataException("No order Id found")
             collector.emit(orderId)
        }
    }


}
