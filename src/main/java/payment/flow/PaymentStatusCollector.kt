/*
 * Maps each polled payment status response to the worker's result, then publishes the response on
 * the worker's event bus and logs its status.
 */
package payment.flow

import android.util.Log
import androidx.work.ListenableWorker
import com.selrezo.calrador.PaymentStatusWorker
import com.selrezo.calrador.data.remote.response.PaymentStatusResponse
import event.PaymentEvent
import kotlinx.coroutines.flow.FlowCollector

internal class PaymentStatusCollector(
    private val worker: PaymentStatusWorker,
) : FlowCollector<PaymentStatusResponse> {
    override suspend fun emit(value: PaymentStatusResponse) {
        // Any status other than the two exact strings yields retry, which RetryWorkerHandler
        // checks before scheduling another sync.
        worker.result =
            when (value.paymentStatus) {
                "PAYMENT_SUCCESS" -> ListenableWorker.Result.success()
                "PAYMENT_FAILURE" -> ListenableWorker.Result.failure()
                else -> ListenableWorker.Result.retry()
            }
        worker.eventBus.emit(PaymentEvent.Status(value))
        Log.d("Payment Worker Running", value.paymentStatus)
    }
}
