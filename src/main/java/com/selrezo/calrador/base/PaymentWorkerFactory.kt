/*
 * Builds payment workers on request from DelegateWorker. WorkerFactoryHolder.initialize stores one
 * factory, holding the repository and event bus, in the companion's instance, and a later call
 * replaces it. getInstance returns null until initialize has run.
 */
package com.selrezo.calrador.base

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.selrezo.calrador.PaymentStatusWorker
import eventbus.AppComponent
import javax.inject.Singleton
import calrador.repository.PaymentRepository
import worker.ChildWorkerFactory

@Singleton
class PaymentWorkerFactory(
    private val repository: PaymentRepository,
    private val eventBus: AppComponent
) : ChildWorkerFactory() {
    companion object {
        internal var instance: ChildWorkerFactory? = null

        private fun setInstance(paymentWorkerFactory: PaymentWorkerFactory?) {
            this.instance = paymentWorkerFactory
        }
    }

    object WorkerFactoryHolder {

        /**
         * Returns the factory as a ChildWorkerFactory.
         */
        fun getInstance() = instance

        fun initialize(repo: PaymentRepository, eventBus: AppComponent) {
            setInstance(PaymentWorkerFactory(repo, eventBus))
        }

    }

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // The name is read from the input data, not from the workerClassName parameter, and must
        // equal PaymentStatusWorker's fully qualified name.
        val className = workerParameters.inputData.getString("workerClassName")
        return if (className == PaymentStatusWorker::class.qualifiedName) {
            PaymentStatusWorker(
                appContext = appContext,
                parameters = workerParameters,
                repository = repository,
                eventBus = eventBus,
            )
        } else {
            // Any other class name yields no worker.
            null
        }
    }

}
