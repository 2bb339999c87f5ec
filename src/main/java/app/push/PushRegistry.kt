/*
 * Process-wide holder of a single lazily created PushClient, callbacks keyed by app id, the
 * current app id and a default config.
 */
package app.push

import android.content.Context
import callback.PushCallback
import client.PushClient
import config.PushConfig
import initializer.PushInitializer

object PushRegistry {
    @Volatile
    private var client: PushClient? = null
    private val callbacks = mutableMapOf<String, PushCallback>()
    var currentAppId: String? = null

    val config: PushConfig = PushConfig.defaultConfig()

    fun getClient(context: Context): PushClient {
        // Double-checked locking. The second null check inside the lock stops two threads both
        // initializing, and @Volatile makes the stored client visible to every thread.
        return client ?: synchronized(PushRegistry::class.java) {
            client ?: PushInitializer.initialize(context).also { client = it }
        }
    }

    fun getCallback(appId: String): PushCallback? = callbacks[appId]

}
