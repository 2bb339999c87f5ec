package payment.usecase

import com.selrezo.calrador.data.remote.response.GetPaymentModesResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import app.payment.exception.PaymentException

/**
 * Transform step that emits the NBPay order id of a payment modes response,
 * failing when the merchant details carry none.
 */
val emitNbPayOrderId: suspend FlowCollector<String>.(GetPaymentModesResponse) -> Unit = { resp ->
    val orderId = resp.merchantDetails?.nbpayOrderId
        ?: throw PaymentException.MissingDataException("No order Id found")
    emitAll(flowOf(orderId))
}
