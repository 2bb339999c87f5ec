/*
 * Lookups reorder entries, so snapshotEntries iterates from least to most recently accessed.
 */
package containers

/**
 * Map kept in access order by a LinkedHashMap.
 */
class LruCache2<K : Any, V : Any>(initialCapacity: Int, loadFactor: Float) {
    private val map = LinkedHashMap<K, V>(initialCapacity, loadFactor, true)

    val isCacheEmpty: Boolean
        get() = map.isEmpty()

    val snapshotEntries: Set<MutableMap.MutableEntry<K, V>>
        get() = map.entries

    /**
     * A hit moves the key to the end of the order.
     */
    fun getCached(key: K): V? = map[key]

    fun putCached(key: K, value: V): V? = map.put(key, value)

    fun removeCached(key: K): V? = map.remove(key)
}
