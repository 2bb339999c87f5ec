/*
 * Holds three nullable strings, action, ec and ea, compared by value.
 */
package com.selrezo.app.models

data class CallingCardGAList(
    val action: String?,
    val ec: String?,
    val ea: String?
)
