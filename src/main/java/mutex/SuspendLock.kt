package mutex

/**
 * Suspend lock primitive.
 */
interface SuspendLock {
    suspend fun acquire()
    /**
     * Not a suspend function, so it can be called from non-suspending code such as a finally
     * block.
     */
    fun release()
}
