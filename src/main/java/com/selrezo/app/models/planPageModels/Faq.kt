/*
 * Holds one question and answer pair with a mutable isOpen flag, and writes and reads all three
 * through a Parcel in a fixed order.
 */
package com.selrezo.app.models.planPageModels

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
@Suppress("WildcardImport")

data class Faq(
    val question: String,
    val answer: String,
   var isOpen: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(question)
        parcel.writeString(answer)
        // The Boolean is sent as an int, 1 for true and 0 for false; createFromParcel treats any
        // nonzero value as true.
        parcel.writeInt(if (isOpen) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Faq> {
        override fun createFromParcel(parcel: Parcel): Faq {
            // Reads must follow writeToParcel's order: question, answer, then the flag; the !!
            // throws if either string comes back null.
            return Faq(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Faq?> {
            return arrayOfNulls(size)
        }
    }
}
