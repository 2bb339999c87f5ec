/*
 * Holds an entity's listing fields. Every field is nullable with a default, and Serializable
 * allows Java serialization.
 */
package com.selrezo.app.addnotes.data.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class EntityInfo(
    val id: String? = "",
    val price: String? = "",
    val title: String? = "",
    val imageUrl: String? = "",
    val active: Boolean? = true,
    val propertyType: String? = "",
    val maintenance: String? = null,
    val forLease: Boolean? = false,
):Serializable
