/*
 * A mutable Int holder that starts at 0; its toString shows the value and the hex hash code.
 */
package compose

class IntRef(var element: Int = 0) {
    override fun toString() = "IntRef(element = $element)@${hashCode().toString(16)}"
}
