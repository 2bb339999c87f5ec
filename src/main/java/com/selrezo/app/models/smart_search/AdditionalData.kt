/*
 * Wraps a single value of any type, which defaults to null.
 */
package com.selrezo.app.models.smart_search

import androidx.annotation.Keep

@Keep
data class AdditionalData(
	val any: Any? = null
)
