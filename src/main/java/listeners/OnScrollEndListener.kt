/*
 * A one-method callback that takes no arguments and returns nothing.
 */
package listeners

interface OnScrollEndListener {
    fun onScrollEnd()
}
