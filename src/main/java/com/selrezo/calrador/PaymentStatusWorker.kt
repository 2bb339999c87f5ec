/*
 * Polls the repository for the status of the paymentId given in the worker input, once a second,
 * until it reports ERROR or COMPLETED. It then posts a completion event and returns success. The
 * mutable result field is shared by the outer loop, retryWhen and collect, and only collect
 * changes it. A failed fetch posts an error event and is rethrown so that retryWhen retries it
 * after a second.
 */
package com.selrezo.calrador

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import chat.EventBus
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.retryWhen
import calrador.repository.PaymentRepository

class PaymentStatusWorker(
    context: Context,
    params: WorkerParameters,
    private val repo: PaymentRepository,
    private val eventBus: EventBus
) : CoroutineWorker(context, params) {

    /**
     * Logs the exception and its message and does not rethrow it.
     */
    class ExceptionHandler(key: CoroutineExceptionHandler.Key): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            exception.printStackTrace()
            Log.d("payment_sdk_logs", "exception message = ${exception.message}")
        }
    }
    private val exceptionHandler = ExceptionHandler(CoroutineExceptionHandler)

    /**
     * If the key is missing, an empty id is polled.
     */
    private val paymentIdLazy = lazy { inputData.getString("paymentId") ?: "" }

    /**
     * Because it starts as retry, the loop runs at least once, and doWork returns whatever value
     * it holds when the loop ends.
     */
    private var result: ListenableWorker.Result = ListenableWorker.Result.retry()

    override suspend fun doWork(): ListenableWorker.Result {
        Log.d("PaymentStatusWorker", "doWork:")
        coroutineScope {
            checkPaymentStatus()
        }
        return result
    }

    @Suppress("OPT_IN_USAGE")
    private suspend fun checkPaymentStatus() {
        // This depends on Result equality, where a fresh retry() compares equal to the stored one;
        // the loop subscribes again if a flow ends without a final status.
        while (result == ListenableWorker.Result.retry()) {
        repo.getPaymentStatus(paymentIdLazy.value)
            .catch { // catch any errors occurred while getting payment status
                Log.d("PaymentStatusWorker", "error occurred $it")
                eventBus.post(OneTapErrorEvent)
                // Rethrowing hands the failure on to retryWhen below.
                throw OneTapErrorException("unable to fetch payment status")
            }
            .retryWhen { _, _ ->
                if (result == ListenableWorker.Result.retry()) {
                    delay(1000L)
                    true
                } else {
                    false
                }
            }
            .collect {
                when (it.payment_status) {
                    "ERROR", "COMPLETED" -> {
                        result = ListenableWorker.Result.success()
                        // send event to inform checkout activity
                        eventBus.post(OneTapPaymentCompletedEvent(it))
                    }

                    else -> delayThenSync()
                }
            }
        }
    }

    // waits one second before the payment status is polled again
    private suspend fun delayThenSync() {
        // The delay is cancellable, so stopping the worker ends the wait.
        delay(1000L)
    }
}
