/*
 * Declares a contract for anything that exposes an integer layout identifier.
 */
package app.net.safecall

interface LayoutProvider {
    val layoutId: Int
}
