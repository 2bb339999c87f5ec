/*
 * Describes one metro station that is parsed from JSON and passed between Android components as a
 * Parcel. writeToParcel and the creator must list the fields in the same order.
 */
package com.selrezo.app.models.metro.station

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.selrezo.app.models.metro.Metro

@Keep
data class MetroStation(
    @SerializedName("groupCode")
    val groupCode: String,
    @SerializedName("lines")
    val lines: MutableList<String>?,
    @SerializedName("location")
    val location: Location,
    @SerializedName("name")
    val name: String,
    @SerializedName("placeId")
    val placeId: String,
    @SerializedName("position")
    val position : Int,
    var selected : Boolean
): Metro() , Parcelable{
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(groupCode)
        out.writeStringList(lines)
        // Location writes its two doubles inline, so the creator reads them back at this same
        // point through Location.CREATOR.
        location.writeToParcel(out, flags)
        out.writeString(name)
        out.writeString(placeId)
        out.writeInt(position)
        // Stored as an int: true becomes 1, and any nonzero value read back becomes true.
        out.writeInt((if (selected) 1 else 0))
    }

    class MetroStationCreator: Parcelable.Creator<MetroStation> {
        override fun createFromParcel(parcel: Parcel): MetroStation {
            // The readString results are asserted non-null to match the non-null String properties
            // written above.
            return MetroStation(parcel.readString()!!,
                parcel.createStringArrayList(),
                Location.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<MetroStation?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MetroStation> = MetroStationCreator()
    }

}
