/*
 * Holds a hybrid URL, a target Class and a back-callback flag that defaults to false.
 */
package app.navigation

data class OpenPlanPageItem(
    val hybridUrl: String,
    val clazz: Class<*>,
    val needBackCallback: Boolean = false
)
