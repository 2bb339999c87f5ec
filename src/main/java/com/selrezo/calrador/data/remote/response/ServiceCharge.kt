/*
 * Holds nine nullable string fields that are read from JSON and passed between Android components
 * as a Parcelable. writeToParcel and createFromParcel must handle the fields in the same order,
 * because a parcel stores values by position only.
 */
package com.selrezo.calrador.data.remote.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ServiceCharge(
	var orderAmount: String?,
	var serviceCharge: String?,
	var serviceChargeWithoutGst: String?,
	var gstAmount: String?,
	var gstPercentValue: String?,
	var discountId: String?,
	var discountAmount: String?,
	var totalAmount: String?,
	var nbCash: String?
) : Parcelable {

	/**
	 * writeString accepts null, so a missing field comes back as null after the round trip.
	 */
	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(orderAmount)
		parcel.writeString(serviceCharge)
		parcel.writeString(serviceChargeWithoutGst)
		parcel.writeString(gstAmount)
		parcel.writeString(gstPercentValue)
		parcel.writeString(discountId)
		parcel.writeString(discountAmount)
		parcel.writeString(totalAmount)
		parcel.writeString(nbCash)
	}

	/**
	 * Returns zero because the object holds only strings and no file descriptors.
	 */
	override fun describeContents(): Int {
		return 0
	}

	/**
	 * The companion is named CREATOR so that Android finds it as the class's static CREATOR field
	 * when unparcelling.
	 */
	companion object CREATOR : Parcelable.Creator<ServiceCharge> {
		/**
		 * Values are read by position, so swapping two writes above would silently swap the same
		 * two fields here.
		 */
		override fun createFromParcel(parcel: Parcel): ServiceCharge {
			return ServiceCharge(
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString(),
				parcel.readString()
			)
		}

		override fun newArray(size: Int): Array<ServiceCharge?> {
			return arrayOfNulls(size)
		}
	}
}
