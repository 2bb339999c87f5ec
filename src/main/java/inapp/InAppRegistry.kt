/*
 * Holds one CampaignRepository, InAppController, InAppSyncHelper and InAppViewEngine per SDK
 * instance id, each created on first lookup. Every getter reads its map without locking. On a
 * miss, it reads the map again while locked on the InAppRegistry class and only then builds a new
 * object, so concurrent first calls share one object.
 */
package inapp

import sdkmodel.SdkInstance
import campaign.mapper.CampaignRepository
import campaign.mapper.InAppViewEngine
import viewhelper.InAppViewHelper
import statestore.InAppStateStore
import storage.PushPreferences
import android.content.Context
import java.util.LinkedHashMap

internal object InAppRegistry {
    /**
     * Exposed so InAppModuleManager can reach every instance. LinkedHashMap keeps iteration in
     * creation order.
     */
    internal val repositories: MutableMap<String, CampaignRepository> = LinkedHashMap()
    private val viewEngines: MutableMap<String, InAppViewEngine> = LinkedHashMap()

    internal val controllers: MutableMap<String, InAppController> = LinkedHashMap()
    private var syncHelpers: MutableMap<String, InAppSyncHelper> = LinkedHashMap()

    fun repository(sdkInstance: SdkInstance): CampaignRepository {
        var instance = repositories[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(InAppRegistry::class.java) {
                instance = repositories[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = CampaignRepository()
                }
                // The put also runs when another thread created the object first; it simply writes
                // the same object back.
                repositories[sdkInstance.instanceMeta.instanceId] = instance!!
            }
        }
        return instance!!
    }

    fun controller(sdkInstance: SdkInstance): InAppController {
        var instance = controllers[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(InAppRegistry::class.java) {
                instance = controllers[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = InAppController(sdkInstance)
                }
                controllers[sdkInstance.instanceMeta.instanceId] = instance!!
            }
        }
        return instance!!
    }

    fun syncHelper(sdkInstance: SdkInstance): InAppSyncHelper {
        var instance = syncHelpers[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(InAppRegistry::class.java) {
                instance = syncHelpers[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    instance = InAppSyncHelper(sdkInstance)
                }
                syncHelpers[sdkInstance.instanceMeta.instanceId] = instance!!
            }
        }
        return instance!!
    }

    /**
     * The context is used only to build the engine; later calls get the cached engine, which keeps
     * the context from the first call.
     */
    fun viewEngine(context: Context, sdkInstance: SdkInstance): InAppViewEngine {
        var instance = viewEngines[sdkInstance.instanceMeta.instanceId]
        if (instance == null) {
            synchronized(InAppRegistry::class.java) {
                instance = viewEngines[sdkInstance.instanceMeta.instanceId]
                if (instance == null) {
                    val prefs = PushPreferences.getPreferences(context, sdkInstance)
                    instance = InAppViewEngine(
                        InAppViewHelper(context, prefs, sdkInstance),
                        InAppStateStore(sdkInstance), sdkInstance
                    )
                }
                viewEngines[sdkInstance.instanceMeta.instanceId] = instance!!
            }
        }
        return instance!!
    }
}
