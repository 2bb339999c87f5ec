/*
 * Collects status events from the view model's event bus and turns them into live payment states.
 * A success response notifies the use case before publishing PaymentSuccess, a failure publishes
 * PaymentFailed, and error events are only logged.
 */
package app.payment.checkout

import android.util.Log
import app.payment.checkout.PaymentViewModel.PaymentState
import com.selrezo.calrador.data.remote.response.PaymentStatusResponse
import events.StatusEvent
import kotlinx.coroutines.flow.collectLatest

class PaymentStatusObserver(private val viewModel: PaymentViewModel) {

    suspend fun observe() {
        // collectLatest cancels handling of the previous event when a new one arrives, and the
        // call suspends until the flow ends.
        viewModel.eventBus.events().collectLatest { event ->
            Log.d("Paymet___STATUS", event.toString())
            when (event) {
                is StatusEvent.Response -> {
                    val response: PaymentStatusResponse = event.data
                    // Statuses other than these two exact strings leave the state unchanged.
                    if (response.paymentStatus == "PAYMENT_SUCCESS") {
                        viewModel.paymentStatusUseCase.onPaymentSuccess()
                        viewModel.stateLive.value = PaymentState.PaymentSuccess(response.paymentId)
                    } else if (response.paymentStatus == "PAYMENT_FAILED") {
                        viewModel.stateLive.value = PaymentState.PaymentFailed(response.paymentId)
                    }
                }

                is StatusEvent.Error -> {
                    Log.d("payment_sdk_logs", event.message)
                    viewModel.logEvent("Error", mapOf("message" to event.message))
                }
            }
        }
    }
}
