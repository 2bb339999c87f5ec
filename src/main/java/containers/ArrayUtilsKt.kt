/*
 * Array sizing and sorted-array search helpers, plus shared empty-array constants.
 */
package containers

import kotlin.jvm.JvmField

fun idealByteArraySize(need: Int): Int {
    // Picks the smallest 2^i - 12 (i from 4 to 31) that fits, e.g. 21 gives 52. If none fits, need
    // is returned.
    for (i in 4..31) if (need <= (1 shl i) - 12) return (1 shl i) - 12
    return need
}

fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
        // Infix ushr binds after +, so this is (lo + hi) ushr 1.
        val mid = lo + hi ushr 1
        val midVal = array[mid]
        if (midVal < value) lo = mid + 1
        else if (midVal > value) hi = mid - 1
        else return mid
    }
    // On a miss, returns -(insertion point) - 1, e.g. 4 in [1, 3, 5] gives -3.
    return lo.inv()
}

fun idealIntArraySize(need: Int): Int = idealByteArraySize(need * 4) / 4

fun idealLongArraySize(need: Int): Int = idealByteArraySize(need * 8) / 8

fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
    var lo = 0
    var hi = size - 1
    while (lo <= hi) {
        val mid = lo + hi ushr 1
        val midVal = array[mid]
        if (midVal < value) lo = mid + 1
        else if (midVal > value) hi = mid - 1
        else return mid
    }
    return lo.inv()
}

fun objectsEqual(a: Any?, b: Any?): Boolean = a == b

@JvmField
val EMPTY_INTS = IntArray(0)

@JvmField
val EMPTY_LONGS = LongArray(0)

@JvmField
val EMPTY_OBJECTS = arrayOfNulls<Any>(0)
