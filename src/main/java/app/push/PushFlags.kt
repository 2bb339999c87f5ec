/*
 * Process-wide mutable flags that start false, plus a constant isDefault set to true.
 */
package app.push

object PushFlags {
    var isActive = false
    var isEnabled = false
    val isDefault = true
}
