/*
 * Immutable record of two strings, two flags and an optional sub-screen list.
 */
package com.selrezo.app.models

data class EligibleModel(
    val aName: String? = "",
    val en: String? = "",
    val smEnable: Boolean = false,
    val subScreens: List<SubScreenModel>? = null,
    val endRecording: Boolean = false
)
