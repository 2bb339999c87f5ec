/*
 * Holds a single process-wide mutable list of PermissionCallback instances, shared by every
 * caller.
 */
package app.push2

import app.callbacks.PermissionCallback

object CampaignRegistry {

    val campaigns: MutableList<PermissionCallback> = mutableListOf()
}
