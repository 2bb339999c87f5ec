/*
 * Runs WorkManager work by handing it off to another worker. startWork reads a class name from the
 * input data and asks the shared PaymentWorkerFactory instance to build the real worker. It then
 * returns that worker's future, and onStopped forwards stop requests to the worker created there.
 */
package com.selrezo.calrador.base

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import app.payment.exception.PaymentException

class DelegateWorker(private val context: Context,
                     private val params: WorkerParameters) : ListenableWorker(context, params) {

    private var delegateWorker: ListenableWorker? = null
    private val workerFactory = PaymentWorkerFactory.WorkerFactoryHolder.getInstance()

    private val workerClassName by lazy {
        // Falls back to "" when the input data has no class name.
        inputData.getString("workerClassName")
            ?: ""
    }
    override fun onStopped() {
        super.onStopped()
        delegateWorker?.onStopped()
    }

    override fun startWork(): ListenableFuture<ListenableWorker.Result> {
        Log.d("Router", "doWork:")
        delegateWorker = workerFactory?.createWorker(context, workerClassName, params)
        // Throws if the factory holder was never initialized or the factory has no worker for this
        // name.
        return delegateWorker?.startWork() ?: throw PaymentException.MissingDataException(" No worker available")
    }

}
