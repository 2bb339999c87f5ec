/*
 * Nullable caller name, phone, type, subheading and chat URL for one call.
 */
package com.selrezo.app.models

data class CallerDetails(
    val chatUrl: String?,
    val name: String?,
    val phone: String?,
    val subHeading: String?,
    val type: String?
)
