/*
 * On a worker error, waits and syncs again, but only if the last recorded result is retry.
 */
package payment.flow

import androidx.work.ListenableWorker
import com.selrezo.calrador.PaymentStatusWorker

internal class RetryWorkerHandler(
    private val worker: PaymentStatusWorker,
) {
    suspend operator fun invoke(error: Throwable) {
        if (worker.result is ListenableWorker.Result.Retry) worker.delayThenSync()
    }
}
