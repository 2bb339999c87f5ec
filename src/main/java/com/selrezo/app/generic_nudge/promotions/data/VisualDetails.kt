package com.selrezo.app.generic_nudge.promotions.data

import android.os.Parcel
import android.os.Parcelable

/**
 * How a promotion is drawn: the background Lottie URL and its play count, the scratch overlay
 * image, and the dialog size as fractions of the screen width and height.
 */
data class VisualDetails(
    val bgLottie: String? = "",
    val overlayUrl: String? = "",
    val lottiePlayCnt: Int? = null,
    val wfact: Float? = null,
    val hfact: Float? = null
): Parcelable {
    /**
     * Reads in the order writeToParcel writes; each number is preceded by an int flag, 0 for null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readFloat()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bgLottie)
        parcel.writeString(overlayUrl)
        if (lottiePlayCnt == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(lottiePlayCnt)
        }
        if (wfact == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(wfact)
        }
        if (hfact == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(hfact)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<VisualDetails> {
        override fun createFromParcel(parcel: Parcel): VisualDetails {
            return VisualDetails(parcel)
        }

        override fun newArray(size: Int): Array<VisualDetails?> {
            return arrayOfNulls(size)
        }
    }
}
