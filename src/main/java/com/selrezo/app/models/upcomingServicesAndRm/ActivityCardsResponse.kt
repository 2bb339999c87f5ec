/*
 * Pairs the list of activity cards with their cardTitle, as Gson reads them.
 */
package com.selrezo.app.models.upcomingServicesAndRm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActivityCardsResponse(
    @SerializedName("activityCards") val activityCards: List<ActivityCard>,
    @SerializedName("cardTitle") val cardTitle: String
) {
    /**
     * Each card prints through its own short toString, which shows only its activityType.
     */
    override fun toString(): String {
        return "ActivityCardsResponse(activityCards=$activityCards, cardTitle='$cardTitle')"
    }
}
