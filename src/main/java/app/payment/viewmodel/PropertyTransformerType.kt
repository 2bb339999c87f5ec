package app.payment.viewmodel

import com.selrezo.calrador.data.remote.response.ServiceCharge
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each order's service charge is shown and goes into the payment parameters.
 */
class PropertyTransformerType(private val viewModel: PaymentModeViewModel) : FlowCollector<ServiceCharge> {
    override suspend fun emit(value: ServiceCharge) {
        viewModel.serviceCharge.value = value
        viewModel.paymentParams.serviceCharge = value
    }
}
