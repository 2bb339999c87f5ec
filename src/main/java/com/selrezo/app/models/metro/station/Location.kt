/*
 * Holds a latitude and longitude pair read from the JSON keys lat and lon. It is written to a
 * Parcel as two doubles, which the creator reads back in the same order.
 */
package com.selrezo.app.models.metro.station

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Location(
    @SerializedName("lat")
    val lat: Double,
    @SerializedName("lon")
    val lon: Double
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(lat)
        out.writeDouble(lon)
    }

    class LocationCreator: Parcelable.Creator<Location> {
        /**
         * Reads lat first and then lon, which matches the write order in writeToParcel; swapping
         * either side would silently exchange the coordinates.
         */
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel.readDouble(),
                parcel.readDouble())
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Location> = LocationCreator()
    }
}
