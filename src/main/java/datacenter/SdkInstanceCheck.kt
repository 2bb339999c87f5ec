package datacenter

import registry.InstanceRegistry

/**
 * Checks whether an SDK instance is registered for the given app id.
 *
 * @param appId app id of the SDK instance.
 * @return true, if an instance is registered, false otherwise
 */
fun isRegistered(appId: String) = InstanceRegistry.getInstanceForAppId(appId) != null
