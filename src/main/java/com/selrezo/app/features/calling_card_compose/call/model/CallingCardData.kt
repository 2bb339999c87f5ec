package com.selrezo.app.features.calling_card_compose.call.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class CallingCardData(
    val data: CallingData,
    val error: Boolean?
):Parcelable {
    override fun describeContents(): Int {
       return 0
    }

    /**
     * Writes the nested CallingData first, then a presence marker, then the flag only when it is
     * non-null; createFromParcel must read them back in this same order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        data.writeToParcel(parcel, flags)
        parcel.writeInt(if (error != null) 1 else 0)  // writes a 1 if error is not null, 0 if it is null
        if (error != null) {
            parcel.writeInt(if (error) 1 else 0)  // writes a 1 if true, 0 if false
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CallingCardData> = CallingCardDataCreator()
    }
    class CallingCardDataCreator : Parcelable.Creator<CallingCardData> {

        /**
         * Reads CallingData first, mirroring writeToParcel; the marker decides whether a second
         * int follows.
         */
        override fun createFromParcel(parcel: Parcel): CallingCardData =
            CallingCardData(
                CallingData.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0 // A 0 marker means null; otherwise the next int holds the value
            )


        override fun newArray(size: Int): Array<out CallingCardData?> = arrayOfNulls(size)
    }
}
