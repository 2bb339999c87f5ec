package timeout

import androidx.work.impl.O_2
import java.util.concurrent.TimeUnit
import androidx.work.impl.StartStopToken
import androidx.work.RunnableScheduler

/**
 * Manages timeout scheduling for tokens of background work.
 * When a token's timeout expires, the token is handed to the launcher.
 */
class WorkTimeoutScheduler @JvmOverloads constructor(
    private val runnableScheduler: RunnableScheduler,
    private val launcher: O_2,
    private val timeoutMs: Long = TimeUnit.MINUTES.toMillis(90L)
) {
    private val lock = Any()
    /**
     * Keeps the exact Runnable scheduled for each token so that cancel can hand the same instance
     * back to the scheduler.
     */
    private val pendingTokens = LinkedHashMap<StartStopToken, Runnable>()

    /**
     * Cancels the timeout for the specified work token.
     */
    fun cancel(token: StartStopToken) {
        // Removal happens under the lock and cancellation outside it, so the lock is never held
        // while calling the scheduler. An unknown or already cancelled token removes nothing and
        // does nothing.
        val runnable = synchronized(lock) { pendingTokens.remove(token) }
        runnable?.let(runnableScheduler::cancel)
    }

    /**
     * Starts a timeout for the specified work token.
     * If the timeout expires, the token is handed to the launcher.
     */
    fun startTimeout(token: StartStopToken) {
        val newRunnable = Runnable { expireToken(token) }
        synchronized(lock) { pendingTokens[token] = newRunnable }
        runnableScheduler.schedule(timeoutMs, newRunnable)
    }

    private fun expireToken(token: StartStopToken) {
        // 3 is the reason code passed along with an expired token
        launcher.d(token, 3)
    }
}
