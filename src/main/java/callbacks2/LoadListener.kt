/*
 * Single no-argument callback signalling a load event.
 */
package callbacks2

interface LoadListener {
    fun onLoad()
}
