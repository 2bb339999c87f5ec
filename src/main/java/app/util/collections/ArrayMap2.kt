/*
 * Keeps key-value pairs in two parallel arrays, with keys ordered by identity hash so that a
 * lookup is a binary search. indexOfKey returns either a found slot or the bitwise inverse of the
 * insertion point, and set, get and containsKey all rely on that encoding. Equal hashes are
 * resolved by scanning neighbouring keys with reference equality. When the arrays are full, set
 * grows both of them together by doubling.
 */
package app.util.collections

import app.util.identity.identityHashCode

/**
 * Map backed by two arrays; keys are kept sorted by identity hash and compared by reference.
 */
class ArrayMap2<Key, Value>(capacity: Int = 16) {
    /**
     * keys and values stay index-aligned; only slots below size hold entries.
     */
    private var keys = arrayOfNulls<Any?>(capacity)
    private var values = arrayOfNulls<Any?>(capacity)
    var size = 0
        private set

    private fun indexOfKey(key: Key?): Int {
        val hash = key.identityHashCode()
        val size = size
        val keys = keys

        var lo = 0
        var hi = size - 1

        while (lo <= hi) {
            val mid = (lo + hi) ushr 1 // bit-shift right instead of dividing 2
            val midVal = keys[mid]
            val midHash = midVal.identityHashCode()

            if (midHash < hash) {
                lo = mid + 1
            } else if (midHash > hash) {
                hi = mid - 1
            } else if (key === midVal) {
                return mid
            } else {
                // Equal hash but a different object: neighbouring keys that share that hash must
                // be searched.
                return indexOfCollision(mid, key, hash)
            }
        }

        // For a missing key, lo is its insertion point, returned inverted so that it is negative;
        // insertion point 2 gives -3.
        return lo.inv()
    }

    // Collision occurred; checks elements beyond mid
    // until they don't match anymore or the array is exhausted.
    private fun indexOfCollision(midIndex: Int, key: Key?, keyHash: Int): Int {
        val keys = keys
        val size = size

        // Scans left from mid first and stops at the first differing hash; mid itself was already
        // compared.
        var i = midIndex - 1

        while (i > -1) {
            val cur = keys[i]

            if (cur === key) {
                return i
            } else if (cur.identityHashCode() != keyHash) {
                break
            }

            --i
        }

        i = midIndex

        while (++i < size) {
            val cur = keys[i]

            if (cur === key) {
                return i
            } else if (cur.identityHashCode() != keyHash) {
                // Returns -(j + 1) for the mismatching index j, which equals j.inv(), so the key
                // would be inserted at j.
                return -(++i)
            }
        }

        // The run of equal hashes reached the end, so the insertion point is size.
        return -(size + 1)
    }

    fun clear() {
        size = 0
        keys.fill(null) // drop references so the GC can collect them
        values.fill(null)
    }

    fun containsKey(key: Key?): Boolean {
        return indexOfKey(key) >= 0
    }

    operator fun get(key: Key?): Value? {
        val i = indexOfKey(key)
        // Unchecked cast; a missing key and a key stored with a null value both return null.
        return if (i >= 0) values[i] as Value? else null
    }

    val isNotEmpty get() = size > 0

    operator fun set(key: Key?, value: Value?) {
        val keys = keys
        val values = values
        val size = size
        val idx = indexOfKey(key)
        if (idx >= 0) {
            values[idx] = value
        } else {
            val newIdx = idx.inv() // idx * -1 - 1
            // notFull is true when the arrays are full, and then both are reallocated at twice
            // size, so 16 entries grow to 32 slots.
            val notFull = size == keys.size
            val keysNew = if (notFull) arrayOfNulls<Any?>(size * 2) else keys
            // Shifts the entries from newIdx onward one slot right to open a gap; when a new array
            // was allocated, the prefix before newIdx is copied over separately.
            keys.copyInto(keysNew, newIdx + 1, newIdx, size)
            if (notFull) {
                keys.copyInto(keysNew, 0, 0, newIdx)
            }
            keysNew[newIdx] = key
            this.keys = keysNew
            val valuesNew = if (notFull) arrayOfNulls<Any?>(size * 2) else values
            values.copyInto(valuesNew, newIdx + 1, newIdx, size)
            if (notFull) {
                values.copyInto(valuesNew, 0, 0, newIdx)
            }
            valuesNew[newIdx] = value
            this.values = valuesNew
            this.size++
        }
    }

    /**
     * Exposes the backing arrays themselves; only indices below size hold entries.
     */
    val keysArray get() = keys
    val valuesArray get() = values
}
