/*
 * Carries the submit result; the view model accepts it only when statusCode is 200.
 */
package com.selrezo.app.asktenentdetail

import androidx.annotation.Keep

@Keep
data class AskTenentDetailResponse(
    val headers: Any? = null,
    val responseBody: String? = null,
    val error: Any? = null,
    val statusCode: Int? = null
)
