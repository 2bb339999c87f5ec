/*
 * Pairs a LocationX with a name and parcels them by handing the coordinates to LocationX's own
 * writer and creator, then writing the name after them.
 */
package com.selrezo.app.models.metro

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LN1(
    val location: LocationX,
    val name: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LN1> = MetroLineNodeCreator()
    }

    class MetroLineNodeCreator : Parcelable.Creator<LN1> {
        override fun createFromParcel(parcel: Parcel): LN1 {
            // This runs before the name is read because writeToParcel puts the coordinates first.
            val location = LocationX.CREATOR.createFromParcel(parcel)
            val name = parcel.readString()!!
            return LN1(location, name)
        }

        override fun newArray(size: Int): Array<LN1?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        location.writeToParcel(out, flags)
        out.writeString(name)
    }

}
