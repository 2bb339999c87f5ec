/*
 * Keeps released objects in a fixed-size array used as a stack, so acquire returns the most
 * recently released instance first. release rejects an instance already stored, compared by
 * identity, and returns false when the array is full.
 */
package app.transition

open class SimplePool<T : Any>(maxPoolSize: Int) : Pool<T> {
    private var size = 0

    init {
        require(maxPoolSize > 0) { "The max pool size must be > 0" }
    }

    private val pool = arrayOfNulls<Any?>(maxPoolSize)

    private fun contains(instance: T): Boolean {
        for (i in 0 until size) {
            if (pool[i] === instance) {
                return true
            }
        }
        return false
    }

    override fun release(instance: T): Boolean {
        if (contains(instance)) {
            throw IllegalStateException("Already in the pool!")
        }
        return if (size < pool.size) {
            pool[size] = instance
            size++
            true
        } else {
            false
        }
    }

    override fun acquire(): T? {
        return if (size > 0) {
            // Decrement first so size indexes the top slot; clearing that slot drops the pool's
            // reference.
            size--
            pool[size].also {
                pool[size] = null
            } as T
        } else {
            null
        }
    }
}
