/*
 * Holds one activity card that Gson fills through the serialized names. The card carries
 * relationship-manager contact details, property and service fields, optional redirection-button
 * settings, a promotion bottom sheet and impression data. Its defaulted var fields can be set or
 * changed after parsing, and getPhoneWithCode builds a display number from rmPhone.
 */
package com.selrezo.app.models.upcomingServicesAndRm

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.selrezo.app.generic_nudge.promotions.data.PromotionData

/**
 * Keep stops code shrinking from removing or renaming the fields that Gson fills by reflection.
 */
@Keep
data class ActivityCard(
    @SerializedName("activityType") val activityType: String,
    @SerializedName("chatRedirectionLink") val chatRedirectionLink: String,
    @SerializedName("imageUrl") val imageUrl: String,
    @SerializedName("leadId") val leadId: String,
    @SerializedName("redirectionLink") val redirectionLink: String,
    @SerializedName("rmCustomerId") val rmCustomerId: String,
    @SerializedName("rmName") val rmName: String,
    @SerializedName("serviceDate") val serviceDate: String,
    @SerializedName("subs") val subs: List<Sub>?,
    @SerializedName("title") val title: String,
    @SerializedName("unReadCount") var unReadCount: String = "",
    @SerializedName("rmPhone") var rmPhone: String = "",
    @SerializedName("propertyTitle") var propertyTitle: String = "",
    @SerializedName("price") var price: String = "",
    @SerializedName("rmUserId") var rmUserId: String = "",
    @SerializedName("propertyId") var propertyId: String = "",
    @SerializedName("propertyType") var propertyType: String = "",
    @SerializedName("serviceType") val serviceType: String,
    @SerializedName("redirectionButtonTitle") val redirectionButtonTitle: String? = null,
    @SerializedName("redirectionType") val redirectionType: String? = null,
    @SerializedName("redirectionButtonIcon") val redirectionButtonIcon: String? = null,
    @SerializedName("redirectionActivityType") val redirectionActivityType: String? = null,
    @SerializedName("phoneNumber") val phoneNumber: String? = null,
    @SerializedName("bottomSheetData") var bottomSheetData: PromotionData? = null,
    @SerializedName("impression") val impression: ImpressionDataClass? = null,

    ) {
    // Returns rmPhone unchanged when it already starts with +91. Otherwise it adds +91 in front
    // and, when there are more than five characters, puts a hyphen after the fifth: 9876543210
    // becomes +91 98765-43210, 12345 becomes +91 12345, and an empty value gives +91 followed by a
    // space.
    fun getPhoneWithCode(): String {
        val number: String
        val phoneWithCode = if (!rmPhone.startsWith("+91")) {
            if (rmPhone.length > 5) {
                number = rmPhone.substring(5)
                "+91 " + rmPhone.substring(0, 5) + "-" + number
            } else {
                "+91 $rmPhone"
            }
        } else {
            rmPhone
        }
        return phoneWithCode
    }

    // Prints only activityType, so contact and property fields stay out of logged output.
    override fun toString(): String {
        return "ActivityCard(activityType='$activityType')"
    }
}
