/*
 * Callback that hands a chosen base type on as a string.
 */
package app.livenotification.remote

interface BaseTypeCallback {
    fun onBaseTypeSelected(baseType: String)
}
