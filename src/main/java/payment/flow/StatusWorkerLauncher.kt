/*
 * Launches the worker's status sync on the IO dispatcher under the worker's exception handler; the
 * returned job belongs to the receiver scope.
 */
package payment.flow

import com.selrezo.calrador.PaymentStatusWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class StatusWorkerLauncher(
    private val worker: PaymentStatusWorker,
) {
    fun CoroutineScope.launchStatus(): Job {
        return launch(Dispatchers.IO + worker.exceptionHandler) {
            worker.syncPaymentStatus()
        }
    }
}
