/*
 * Settings holder: enabled defaults to false, delayForGa to 10, and activeScreens to null.
 */
package com.selrezo.app.models

data class SmartLook(
    val enabled: Boolean = false,
    val projectKey: String? = "",
    val delayForGa: Int = 10,
    val activeScreens: List<EligibleModel>? = null
)
