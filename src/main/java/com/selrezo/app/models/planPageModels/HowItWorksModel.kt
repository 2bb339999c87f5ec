/*
 * Holds one how-it-works step as three nullable strings and copies them to and from a Parcel.
 */
package com.selrezo.app.models.planPageModels

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
@Suppress("WildcardImport")

data class HowItWorksModel(
    val title: String?,
    val sub_title: String?,
    val image: String?
) : Parcelable {

    /**
     * Fields are written in title, sub_title, image order, and createFromParcel reads them back in
     * that same order; a null field is read back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(sub_title)
        parcel.writeString(image)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HowItWorksModel> {
        override fun createFromParcel(parcel: Parcel): HowItWorksModel {
            return HowItWorksModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns a null-filled array of the requested size, as Parcelable.Creator requires for
         * typed arrays.
         */
        override fun newArray(size: Int): Array<HowItWorksModel?> {
            return arrayOfNulls(size)
        }
    }
}
