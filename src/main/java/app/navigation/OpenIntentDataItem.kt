/*
 * Value holder pairing a Bundle with a target Class for navigation.
 */
package app.navigation

import android.os.Bundle

data class OpenIntentDataItem(
    val bundle: Bundle,
    val clazz: Class<*>
)
