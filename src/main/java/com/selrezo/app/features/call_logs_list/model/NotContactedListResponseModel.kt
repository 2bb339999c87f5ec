/*
 * Combines a nullable status code with the nullable not-contacted list body.
 */
package com.selrezo.app.features.call_logs_list.model

import androidx.annotation.Keep

@Keep
data class NotContactedListResponseModel(
    val statusCode: Int? = null,
    val responseBody: NotContactedListResponseBody? = null,
)
