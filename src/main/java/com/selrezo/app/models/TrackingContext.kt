/*
 * Parcelable pair of nullable strings, both defaulting to empty; CREATOR rebuilds it by reading
 * them back in write order.
 */
package com.selrezo.app.models

import android.os.Parcel
import android.os.Parcelable

class TrackingContext(val ea: String? = "", val ec: String? = "") : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // ea is written first, and createFromParcel reads in this same order.
        parcel.writeString(ea)
        parcel.writeString(ec)
    }

    companion object CREATOR : Parcelable.Creator<TrackingContext> {
        /**
         * There are no null checks, so a null that was written comes back as null.
         */
        override fun createFromParcel(parcel: Parcel): TrackingContext {
            return TrackingContext(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TrackingContext?> {
            return arrayOfNulls(size)
        }
    }
}
