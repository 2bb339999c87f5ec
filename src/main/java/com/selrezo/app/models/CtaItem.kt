/*
 * Makes a call-to-action (text, background colour, deeplink and an optional tracking context)
 * passable between Android components as a Parcelable. writeToParcel and Creator.createFromParcel
 * must handle the fields in the same order, so they have to change together.
 */
package com.selrezo.app.models

import android.os.Parcel
import android.os.Parcelable

class CtaItem(val text:TextModel, val backgroundColor: String, val deeplink: String,val trackingContext:TrackingContext?=null): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        text.writeToParcel(parcel,flags)
        parcel.writeString(backgroundColor)
        parcel.writeString(deeplink)
        // a presence flag precedes the optional tracking context
        trackingContext?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel,flags)
        }?:run{
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<CtaItem> {
        override fun createFromParcel(parcel: Parcel): CtaItem {
            // Fields are read in write order. Each readString()!! throws if a null string was
            // written. A flag of 0 leaves the tracking context null.
            return CtaItem(
                TextModel.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else TrackingContext.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<CtaItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CtaItem> = Creator()
    }
}
