/*
 * Carries the tenant detail answers as nullable strings; every field defaults to null except city,
 * which starts as an empty string.
 */
package com.selrezo.app.asktenentdetail

import androidx.annotation.Keep

@Keep
data class AskTenentDetailRequest(
    var foodPreference: String? = null,
    var tenantType: String? = null,
    var residents: String? = null,
    var employmentStatus: String? = null,
    var userId: String? = null,
    var pet: String? = null,
    var shiftingDate: String? = null,
    var city: String? = ""
)
