/*
 * Stores a latitude and longitude and moves them through a Parcel as two doubles, lat first and
 * lon second; the creator's reads must keep that order, because the arguments are evaluated top to
 * bottom and a swap would exchange the coordinates.
 */
package com.selrezo.app.models.metro

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class LocationX(
    val lat: Double,
    val lon: Double
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationX> = StationCoordinateCreator()
    }

    class StationCoordinateCreator : Parcelable.Creator<LocationX> {
        override fun createFromParcel(parcel: Parcel): LocationX {
            val constructedLocation = LocationX(
                lat = parcel.readDouble(),
                lon = parcel.readDouble()
            )
            return constructedLocation
        }

        override fun newArray(size: Int): Array<LocationX?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lon)
    }

}
