/*
 * Holds a sync id, interval and type; toString prints all three fields.
 */
package sdk.sync

class SyncMeta(
    val id: Int,
    val syncInterval: Long,
    val syncType: String
) {
    override fun toString(): String {
        return "SyncMeta(id=$id, syncInterval=$syncInterval, syncType='$syncType')"
    }
}
