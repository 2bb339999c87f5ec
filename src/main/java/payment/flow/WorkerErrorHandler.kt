/*
 * Publishes a worker error on the event bus, using "Error" when the throwable has no message.
 */
package payment.flow

import com.selrezo.calrador.PaymentStatusWorker
import event.PaymentEvent

internal class WorkerErrorHandler(
    private val worker: PaymentStatusWorker,
) {
    suspend operator fun invoke(error: Throwable) {
        worker.eventBus.emit(PaymentEvent.Error(error.message ?: "Error"))
    }
}
