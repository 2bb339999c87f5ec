/*
 * Holds one scheduled slot entry. Every field is nullable and defaults to null, so partial input
 * still builds.
 */
package com.selrezo.app.models

data class DAYItem(
    val lastUpdatedDate: Long? = null,
    val slotType: String? = null,
    val entityType: String? = null,
    val entityId: String? = null,
    val id: String? = null,
    val endTimePersisted: String? = null,
    val startTimePersisted: String? = null
)
