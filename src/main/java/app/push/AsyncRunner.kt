/*
 * Shares one lazily created cached thread pool for background work, plus a Handler for posting
 * onto the main thread.
 */
package app.push

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object AsyncRunner {

    val executor: ExecutorService by lazy {
        Executors.newCachedThreadPool()
    }

    val mainHandler = Handler(Looper.getMainLooper())

}
