/*
 * Value holder; strings default to empty, both flags default false.
 */
package com.selrezo.app.models

data class SubScreenModel(val name: String? = "", val en: String? = "", val enabled: Boolean = false, val endRecording: Boolean = false)
