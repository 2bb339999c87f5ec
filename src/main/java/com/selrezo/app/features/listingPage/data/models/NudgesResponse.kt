/*
 * Holds a status code and lists of NudgeData grouped by string key, both nullable.
 */
package com.selrezo.app.features.listingPage.data.models

import androidx.annotation.Keep

@Keep
data class NudgesResponse(
    val statusCode: Int?,
    val responseBody: HashMap<String, List<NudgeData>>?
)
