/*
 * Makes an ArrayList of LN1 nodes Parcelable, so the whole list goes out and comes back as one
 * typed list, with each element handled by LN1's creator; the overrides only forward to ArrayList,
 * so list behaviour is unchanged.
 */
package com.selrezo.app.models.metro

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
open class LineWrapper : ArrayList<LN1>(), Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LineWrapper> = LineWrapperCreator()
    }

    class LineWrapperCreator : Parcelable.Creator<LineWrapper> {
        override fun createFromParcel(parcel: Parcel): LineWrapper {
            // Reads back the nodes that writeToParcel wrote as a typed list.
            return LineWrapper().also { parcel.readTypedList(it, LN1.CREATOR) }
        }

        override fun newArray(size: Int): Array<LineWrapper?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each of these members forwards through super<ArrayList>, so size, lookup and removal work as
     * on a plain list, with removeAt throwing on an index out of range.
     */
    override val size: Int
        get() = super<ArrayList>.size

    override fun contains(o: LN1): Boolean {
        return super<ArrayList>.contains(o)
    }

    override fun indexOf(o: LN1): Int {
        return super<ArrayList>.indexOf(o)
    }

    override fun lastIndexOf(o: LN1): Int {
        return super<ArrayList>.lastIndexOf(o)
    }

    override fun remove(o: LN1): Boolean {
        return super<ArrayList>.remove(o)
    }

    override fun removeAt(index: Int): LN1 {
        return super<ArrayList>.removeAt(index)
    }

    // The nodes are written as a typed list, which createFromParcel reads back.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeTypedList(this)
    }

}
