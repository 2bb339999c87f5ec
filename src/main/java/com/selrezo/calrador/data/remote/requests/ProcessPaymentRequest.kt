/*
 * Describes a payment to process, sent as JSON through Moshi and passed between Android components
 * as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle fields in the same
 * order. That order is seven strings, then a presence flag with the optional ServiceCharge, then
 * saveCard as an int.
 */
package com.selrezo.calrador.data.remote.requests

import android.os.Parcel
import android.os.Parcelable
import com.selrezo.calrador.data.remote.response.ServiceCharge
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProcessPaymentRequest(
    var nbpayOrderId: String,
    var paymentMethodName: String,
    var channelId: String = "CUSTOM",
    var savedCardId: String = "",
    var cardInfo: String = "",
    var payerAccount: String = "",
    var cardStoreType: String = "",
    var serviceCharge: ServiceCharge? = null,
    var saveCard: Boolean = false
):Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(nbpayOrderId)
        parcel.writeString(paymentMethodName)
        parcel.writeString(channelId)
        parcel.writeString(savedCardId)
        parcel.writeString(cardInfo)
        parcel.writeString(payerAccount)
        parcel.writeString(cardStoreType)
        // The 0 or 1 flag tells the reader whether a ServiceCharge follows before it tries to read
        // one.
        if (serviceCharge == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because a mutable property cannot be smart-cast after the null
            // check.
            serviceCharge!!.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (saveCard) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProcessPaymentRequest> {
        override fun createFromParcel(parcel: Parcel): ProcessPaymentRequest {
            // Arguments follow constructor order, which matches the write order; each string was
            // written from a non-null property, so readString returns it.
            return ProcessPaymentRequest(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) ServiceCharge.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ProcessPaymentRequest?> {
            return arrayOfNulls(size)
        }
    }
}
