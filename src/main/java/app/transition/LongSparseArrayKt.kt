/*
 * Walks a LongSparseArray's keys in index order, rechecking size() before each keyAt call.
 */
package app.transition

import android.util.LongSparseArray

fun <T> LongSparseArray<T>.keyIterator() = object : LongIterator() {
    private var index = 0
    override fun hasNext(): Boolean {
        return index < size()
    }

    override fun nextLong(): Long {
        return keyAt(index++)
    }
}
