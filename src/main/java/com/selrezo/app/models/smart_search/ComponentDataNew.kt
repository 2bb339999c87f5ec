/*
 * Holds one optional Image1 value in image_1, null when absent.
 */
package com.selrezo.app.models.smart_search

import androidx.annotation.Keep

@Keep
data class ComponentDataNew(
	val image_1: Image1? = null
)
