/*
 * Pill configuration, disabled by default through enabled = false, with two optional PillData
 * sections.
 */
package com.selrezo.app.models

import androidx.annotation.Keep

@Keep
data class HomePagePillConfig(var enabled : Boolean? = false,var propertySearchData : PillData? = null, var homeServicesData : PillData? = null)
