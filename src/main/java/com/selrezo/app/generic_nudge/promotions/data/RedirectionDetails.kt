package com.selrezo.app.generic_nudge.promotions.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a promotion leads when tapped: a URL opened in the hybrid screen, or else an activity
 * started by its class name.
 */
data class RedirectionDetails(
    val rurl: String? = "",
    val activityName: String? = ""
): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(rurl)
        parcel.writeString(activityName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RedirectionDetails> {
        override fun createFromParcel(parcel: Parcel): RedirectionDetails {
            return RedirectionDetails(parcel)
        }

        override fun newArray(size: Int): Array<RedirectionDetails?> {
            return arrayOfNulls(size)
        }
    }
}
