/*
 * Holds one promotion's string fields, optional redirection and visual details, jacket delay
 * settings and generic content, and lets Android pass it between components as a Parcelable.
 * writeToParcel first writes the six strings in declared order. For each later nullable field it
 * then writes a 0/1 presence flag, followed by the value only when the flag is 1. The parcel
 * constructor reads that same sequence back, so both must change together. CREATOR is what Android
 * calls to rebuild instances and arrays.
 */
package com.selrezo.app.generic_nudge.promotions.data

import android.os.Parcel
import android.os.Parcelable
import com.selrezo.app.models.GenericContent

data class PromotionData(
    val ga: String? = "",
    val jid: String? = "",
    val jtype: String? = "",
    val mtype: String? = "",
    val murl: String? = "",
    val pos: String? = "",
    val rediDetails: RedirectionDetails? = null,
    val visDetails: VisualDetails? = null,
    val jacketDelayTime: Long? = 0,
    val jacketDelayScrollPosition: Int? = 0,
    val jacketOpenType: JacketOpenType? = null, // INSTANT, SCROLL_DELAY, TIME_DELAY
    val genericContent: GenericContent? = null
): Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel wrote them. A flag of 0 yields null, which
     * replaces the constructor defaults, so jacketDelayTime comes back as null rather than 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else RedirectionDetails.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else VisualDetails.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else JacketOpenType.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else GenericContent.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ga)
        parcel.writeString(jid)
        parcel.writeString(jtype)
        parcel.writeString(mtype)
        parcel.writeString(murl)
        parcel.writeString(pos)
        // Nested objects write their own fields right after the flag, so adding a field here needs
        // a matching read at the same position in the constructor.
        if (rediDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rediDetails.writeToParcel(parcel, flags)
        }
        if (visDetails == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            visDetails.writeToParcel(parcel, flags)
        }
        // A delay of 0 is written as flag 1 then 0L, so it reads back as 0, distinct from null.
        if (jacketDelayTime == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(jacketDelayTime)
        }
        if (jacketDelayScrollPosition == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(jacketDelayScrollPosition)
        }
        if (jacketOpenType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Writing the name rather than the ordinal keeps the value stable if constants are
            // reordered.
            parcel.writeString(jacketOpenType.name)
        }
        if (genericContent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            genericContent.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromotionData> {
        override fun createFromParcel(parcel: Parcel): PromotionData {
            return PromotionData(parcel)
        }

        override fun newArray(size: Int): Array<PromotionData?> {
            return arrayOfNulls(size)
        }
    }
}
