/*
 * Describes one not-contacted property entry. Every field except accommodationType defaults to
 * null, so accommodationType must always be passed, and only enabled can change after
 * construction.
 */
package com.selrezo.app.features.call_logs_list.model

import androidx.annotation.Keep

/**
 * Keeps this class and its fields from being removed or renamed when the app is shrunk.
 */
@Keep
data class NotContactedListModel(
    val didNumber: String? = null,
    val registrationDate: Long? = null,
    val propertyId: String? = null,
    val propertyTitle: String? = null,
    val price: String? = null,
    val accommodationType: String?,
    val locality: String? = null,
    val propertyType: String? = null,
    val thumbnailImage: String? = null,
    val area: String? = null,
    val chatUrl: String? = null,
    val detailUrl: String? = null,
    val type: String? = null,
    var enabled: Boolean = false,
)
