/*
 * Carries a user's identifiers, admin flag, audience-id map and business fields across Android
 * component boundaries as a Parcelable. writeToParcel emits uId and userType, then a flagged
 * isAdmin. The map follows as a count plus key/list pairs, and business and sP come last. The
 * parcel constructor consumes that identical sequence.
 */
package com.selrezo.app.generic_nudge.promotions.data

import android.os.Parcel
import android.os.Parcelable

data class PromotionRequest(
    val uId: String,
    val userType: String? = "",
    val isAdmin: Boolean? = true,
    val typeToAudienceIdsMap: HashMap<String, List<String>> = HashMap(),
    val business: String,
    val sP: String,
) : Parcelable {
    /**
     * uId, business and sP are read with !!, so a null there throws NullPointerException. An
     * isAdmin flag of 0 gives null, not the default true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        parcel.readInt().let { size ->
            HashMap<String, List<String>>(size).also { map ->
                repeat(size) {
                    // Keys and lists are read in the writer's iteration order, so a count of 2
                    // means two key-then-list reads.
                    map[parcel.readString()!!] = parcel.createStringArrayList()!!
                }
            }
        },
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uId)
        parcel.writeString(userType)
        if (isAdmin == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The Boolean is stored as int 1 or 0 after its presence flag.
            parcel.writeInt(if (isAdmin) 1 else 0)
        }
        parcel.writeInt(typeToAudienceIdsMap.size)
        typeToAudienceIdsMap.entries.forEach { 
            parcel.writeString(it.key)
            parcel.writeStringList(it.value)
        }
        parcel.writeString(business)
        parcel.writeString(sP)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PromotionRequest> {
        override fun createFromParcel(parcel: Parcel): PromotionRequest {
            return PromotionRequest(parcel)
        }

        override fun newArray(size: Int): Array<PromotionRequest?> {
            return arrayOfNulls(size)
        }
    }
}
