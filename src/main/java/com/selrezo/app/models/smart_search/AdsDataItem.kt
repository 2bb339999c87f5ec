/*
 * Groups the fields of one ad entry, each nullable and defaulting to null, so an instance can be
 * built from any subset of fields. Component data appears both as a list of ComponentDataItem and
 * as one ComponentDataNew.
 */
package com.selrezo.app.models.smart_search

import androidx.annotation.Keep

@Keep
data class AdsDataItem(
	val adName: String? = null,
	val city: List<String?>? = null,
	val groupId: String? = null,
	val componentData: List<ComponentDataItem?>? = null,
	val priority: Int? = null,
	val tags: List<Any?>? = null,
	val gaCategory: String? = null,
	val adStatusType: String? = null,
	val abValue: String? = null,
	val templateName: String? = null,
	val includetags: List<Any?>? = null,
	val propertyType: List<String?>? = null,
	val gaAction: String? = null,
	val componentDataNew: ComponentDataNew? = null,
	val _id: String? = null,
	val additionalData: AdditionalData? = null
)
