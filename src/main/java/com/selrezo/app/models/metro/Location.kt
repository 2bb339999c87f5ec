/*
 * Holds a latitude and longitude and parcels them as two doubles: writeToParcel writes lat then
 * lon, and the creator reads them in that same order through named arguments, so reordering either
 * side would swap the coordinates.
 */
package com.selrezo.app.models.metro

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class Location(
    val lat: Double,
    val lon: Double
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = LocationCreator()
    }

    class LocationCreator : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            val constructedLocation = Location(
                lat = parcel.readDouble(),
                lon = parcel.readDouble()
            )
            return constructedLocation
        }

        override fun newArray(size: Int): Array<Location?> {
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
