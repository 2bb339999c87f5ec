/*
 * Keeps an SdkInstance's remote config up to date from stored JSON. syncConfig stops when the app
 * id is blank and asks RemoteConfigStorage whether a sync is due. When one is due, it applies
 * loadConfig's result to the instance. loadConfig parses the stored JSON with RemoteConfigParser
 * and falls back to RemoteConfigDefaults when nothing is stored or parsing fails.
 */
package core.remoteconfig

import android.content.Context
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import model.SdkInstance
import org.json.JSONObject
import storage.RemoteConfigStorage

internal class RemoteConfigHandler {

    private val tag = "Core_RemoteConfigHandler"

    fun syncConfig(context: Context, sdkInstance: SdkInstance) {
        try {
            if (sdkInstance.appConfig.appId.isBlank()) {
                sdkInstance.logger.log { "$tag syncConfig() : App id missing cannot make config api call." }
                return
            }

            val storage = RemoteConfigStorage.getInstance(context, sdkInstance)
            if (storage.shouldSync()) {
                sdkInstance.updateRemoteConfig(loadConfig(context, sdkInstance))
            }
        } catch (e: Exception) {
            // A disabled network is logged without a stack trace, while other exceptions are
            // logged with it and none are rethrown.
            if (e is NetworkRequestDisabledException) {
                sdkInstance.logger.log(1) { "$tag syncConfig() : SDK Disabled." }
            } else {
                sdkInstance.logger.log(1, e) { "$tag syncConfig() : " }
            }
        }
    }

    fun loadConfig(context: Context, sdkInstance: SdkInstance): RemoteConfig {
        return try {
            val configJson =
                RemoteConfigStorage.getInstance(context, sdkInstance).getConfigJson()

            // A null or empty stored string gives defaults without any parsing.
            if (configJson.isNullOrEmpty()) {
                RemoteConfigDefaults.defaults()
            } else {
                val parser = RemoteConfigParser()
                parser.build(parser.parse(JSONObject(configJson)))
            }
        } catch (e: Exception) {
            sdkInstance.logger.log(1, e) { "$tag loadConfig() : " }
            RemoteConfigDefaults.defaults()
        }
    }
}
