/*
 * Declares a mutex whose lock calls take an optional owner.
 */
package mutex

/**
 * Owner-aware suspend mutex.
 */
interface OwnerMutex {
    val isLocked: Boolean
    fun tryLock(owner: Any? = null): Boolean
    suspend fun lock(owner: Any? = null)
    fun unlock(owner: Any? = null)
}
