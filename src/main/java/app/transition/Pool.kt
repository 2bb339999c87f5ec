/*
 * Contract for object reuse: release returns an instance, acquire takes one or gives null.
 */
package app.transition

interface Pool<T : Any> {
    fun release(instance: T): Boolean

    fun acquire(): T?
}
