/*
 * Text styling value that Android can pass through a Parcel, written and read field by field in
 * one fixed order.
 */
package com.selrezo.app.models

import android.os.Parcel
import android.os.Parcelable

data class TextModel(val value: String, val color: String, val fontStyle: String,val size:Double=14.0) : Parcelable {

    /**
     * The write order must match createFromParcel: value, color, fontStyle, then size.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(color)
        parcel.writeString(fontStyle)
        parcel.writeDouble(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextModel> {
        /**
         * The non-null assertions throw if a string reads back null, but writeToParcel writes only
         * non-null strings.
         */
        override fun createFromParcel(parcel: Parcel): TextModel {
            return TextModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<TextModel?> {
            return arrayOfNulls(size)
        }
    }
}
