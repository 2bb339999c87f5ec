package mutex

import symbols.Symbol

private val NO_OWNER = Symbol("NO_OWNER")

private val ALREADY_LOCKED_BY_OWNER = Symbol("ALREADY_LOCKED_BY_OWNER")

/**
 * Creates a mutex, optionally already locked.
 */
fun createMutex(
    locked: Boolean = false
): OwnerMutex {
    // Passing locked = true gives a mutex that is already held when created.
    return StateMutex(locked)
}

/**
 * Symbol marking a mutex that has no owner.
 */
val noOwnerMarker: Symbol
    get() = NO_OWNER
