/*
 * Builds ComposableLambdaImpl objects, either directly or through the composer's slot calls under
 * a rotated key. It also has helpers that place a value into a 3-bit group per slot, and an
 * equivalence check over y0_2 values.
 */
package compose

import N.y0_2
import N.z0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.ComposableLambdaImpl

// Places the bits into the 3-bit group belonging to the given slot
fun slotBits(n: Int, slot: Int): Int = n shl ((slot % 10) * 3 + 1)

/**
 * For example, slot 3 gives 2 shl 10, which is 2048.
 */
internal fun slotBitsTwo(slot: Int) = slotBits(2, slot)
internal fun slotBitsOne(slot: Int) = slotBits(1, slot)

/**
 * The composer calls run in a fixed order: y with the key, then z, then q or nothing, then R. A
 * new impl is made only when z returns the same object as Composer.a.a(); otherwise the existing
 * impl is reused.
 */
fun rememberComposableLambda(
    composer: Composer,
    key: Int,
    tracked: Boolean,
    block: Any,
): ComposableLambda {
    // The key is rotated left by one bit first, so 1 becomes 2.
    composer.y(key.rotateLeft(1))
    val current = composer.z()
    val result = when {
        current === Composer.a.a() ->
            ComposableLambdaImpl(key, tracked, block)
                .also { composer.q(it) }
        else ->
            (current as ComposableLambdaImpl).also {
                // The reused instance is cast without a check, so any other object stored at this
                // point throws ClassCastException.
                it.j(block)
            }
    }
    composer.R()
    return result
}

fun composableLambdaInstance(
    key: Int,
    tracked: Boolean,
    block: Any
): ComposableLambda {
    return ComposableLambdaImpl(key, tracked, block)
}

/**
 * A null old value counts as equivalent whatever the new value is. Otherwise both values must be
 * z0_2, and they are equivalent when s() is false, when the two are equal, or when their j()
 * values are equal.
 */
fun areValuesEquivalent(oldValue: y0_2?, newValue: y0_2?): Boolean {
    if (oldValue == null) return true
    if (!(oldValue is z0_2 && newValue is z0_2)) return false
    return !oldValue.s() || oldValue == newValue || oldValue.j() == newValue.j()
}
