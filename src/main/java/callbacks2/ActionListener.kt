/*
 * Single no-argument callback signalling that an action happened.
 */
package callbacks2

interface ActionListener {
    fun onAction()
}
