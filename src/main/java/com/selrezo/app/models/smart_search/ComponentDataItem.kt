/*
 * Describes one component by name, link, type and url, all optional strings.
 */
package com.selrezo.app.models.smart_search

import androidx.annotation.Keep

@Keep
data class ComponentDataItem(
	val name: String? = null,
	val link: String? = null,
	val type: String? = null,
	val url: String? = null
)
