/*
 * Wraps an Android SparseArray to give int keys Kotlin index-operator get and set.
 */
package app.util.collections

import android.util.SparseArray

/**
 * Int-keyed map backed by [SparseArray].
 */
class SparseMap<E> private constructor(private val array: SparseArray<E>) {

    constructor(initialCapacity: Int = 10) : this(SparseArray<E>(initialCapacity))

    /**
     * A key that was never set returns null.
     */
    operator fun get(key: Int): E? = array[key]

    operator fun set(key: Int, value: E) = array.put(key, value)
}
