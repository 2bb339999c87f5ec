/*
 * Holds a nullable commute response and a nullable profile response together, so one value can
 * carry either, both or neither.
 */
package com.selrezo.app.features.listingPage.models

import androidx.annotation.Keep
import com.selrezo.app.models.CommuteApiResponse
import com.selrezo.app.models.UserProfileLiteResponse

@Keep
data class LiveDataWrapper(
    val commuteApiResponse: CommuteApiResponse?,
    val userProfileLiteResponse: UserProfileLiteResponse?
)
