/*
 * Holds eight nullable strings for a calling card and makes them Parcelable by hand, so they can
 * travel in a Bundle or Intent. writeToParcel and CallingDataCreator must write and read the
 * fields in the same order, since a Parcel carries no field names.
 */
package com.selrezo.app.features.calling_card_compose.call.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CallingData(
    val agentName: String?,
    val avatarImage: String?,
    val didNumber: String?,
    val imageUrl: String?,
    val processName: String?,
    val redirectUrl: String?,
    val eventCategory: String?,
    val eventAction: String?,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null strings are written as null and readString returns null for them, so absent fields
     * survive the round trip unchanged.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(agentName)
        parcel.writeString(avatarImage)
        parcel.writeString(didNumber)
        parcel.writeString(imageUrl)
        parcel.writeString(processName)
        parcel.writeString(redirectUrl)
        parcel.writeString(eventCategory)
        parcel.writeString(eventAction)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CallingData> = CallingDataCreator()
    }
    class CallingDataCreator : Parcelable.Creator<CallingData> {

        override fun createFromParcel(parcel: Parcel): CallingData =
            CallingData(
               parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )


        override fun newArray(size: Int): Array<out CallingData?> = arrayOfNulls(size)
    }
}
