/*
 * Callback reporting a status change as an integer code.
 */
package callbacks2

interface StatusListener {
    fun onStatusChanged(status: Int)
}
