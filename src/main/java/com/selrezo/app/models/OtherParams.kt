/*
 * Every field is a nullable String defaulting to null, so callers may omit any.
 */
package com.selrezo.app.models

data class OtherParams (val startTime: String? = null,
                        val endTime: String? = null,
                        val propertyId: String? =null)
