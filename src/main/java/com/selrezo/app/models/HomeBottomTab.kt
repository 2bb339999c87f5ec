/*
 * Describes one bottom tab: iconUrl, title, action and the nullable selected must be passed,
 * titleColor defaults to an empty string, other optionals to null.
 */
package com.selrezo.app.models

data class HomeBottomTab(
    val iconUrl: String,
    val actionUrl: String?=null,
    val title: String,
    val action: String,
    val targetActivity: String? = null,
    val selected: Boolean?,
    val offerChipMessage: String? = null,
    val GaCategory: String? = null,
    val GaEvent: String? = null,
    val titleColor: String? = "",
)
