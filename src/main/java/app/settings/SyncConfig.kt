/*
 * Holds one sync interval, which is private, so only equality and toString see it.
 */
package app.settings

data class SyncConfig(
    private val syncInterval: Long,
)
