/*
 * Runs a suspending call on a chosen dispatcher and wraps the outcome in a Result. Any Throwable
 * the call throws is caught, its stack trace is printed, and it is handed to retryAfterFailure,
 * which turns it into a failure instead of letting it propagate to the caller.
 */
package app.net.safecall

import com.selrezo.app.utilities.CrashLogger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

open  class SafeApiCall {

    suspend fun <T>  safeApiCall(
        dispatcher: CoroutineDispatcher,
        apiCall: suspend () -> T,
        retryCount:Int=0
    ): Result<T> {
        // withContext runs the call on the given dispatcher and hands the Result back in the
        // caller's context.
        return withContext(dispatcher) {
            try {
                // A null from apiCall still counts as success when T is nullable.
                Result.success(apiCall.invoke())
            } catch (throwable: Throwable) {

                throwable.printStackTrace()
                retryAfterFailure(throwable,dispatcher,apiCall,retryCount)
            }
        }
    }

    /**
     * Wraps the original throwable in a failure. The logging branch runs only if building that
     * Result throws, and it still returns a failure for the original throwable.
     */
    private suspend fun <T> retryAfterFailure(
        throwable: Throwable,
        dispatcher: CoroutineDispatcher,
        apiCall: suspend () -> T,
        retryCount:Int
    ): Result<T> {
        return try {
            Result.failure(throwable)
        } catch (e: Throwable) {
            throwable.printStackTrace()
            CrashLogger.logException(e)
            Result.failure(throwable)
        }
    }
}
