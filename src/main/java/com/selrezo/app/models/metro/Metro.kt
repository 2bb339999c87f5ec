/*
 * Parcelable type with no fields: parceling writes one int, and the creator discards it and
 * returns a fresh Metro.
 */
package com.selrezo.app.models.metro

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
open class Metro : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Metro> = MetroCreator()
    }

    class MetroCreator : Parcelable.Creator<Metro> {
        override fun createFromParcel(parcel: Parcel): Metro {
            // Consumes the int written by writeToParcel, so anything read after this object starts
            // at the right position.
            parcel.readInt()
            return Metro()
        }

        override fun newArray(size: Int): Array<Metro?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    // The class has no state; only a marker is written.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

}
