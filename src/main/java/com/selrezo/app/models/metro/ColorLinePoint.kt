/*
 * Holds a list of LatLng points with a color code and parcels it by hand: writeToParcel writes the
 * count, then each point as a parcelable, then the color, and the creator reads them back in that
 * order, so both sides must change together.
 */
package com.selrezo.app.models.metro

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.android.gms.maps.model.LatLng

@Keep
data class ColorLinePoint(
    val list: List<LatLng>,
    val colorCode: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorLinePoint> = ColorLinePointCreator()
    }

    class ColorLinePointCreator : Parcelable.Creator<ColorLinePoint> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ColorLinePoint {
            // The count written first sizes the list and bounds the read loop, so a count of zero
            // gives an empty list.
            val size = parcel.readInt()
            val list = ArrayList<LatLng?>(size)
            for (i in 0 until size){
                list.add(parcel.readParcelable(ColorLinePoint::class.java.classLoader))
            }
            val colorCode = parcel.readString()!!
            return ColorLinePoint(list as List<LatLng>, colorCode)
        }

        override fun newArray(size: Int): Array<ColorLinePoint?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(list.size)
        for (i in list.indices){
            out.writeParcelable(list[i], flags)
        }
        out.writeString(colorCode)
    }

}
