/*
 * Builds the launch points of the payment flow and carries its result back. Two intent builders
 * target CheckOutActivity with the same extra keys and differ in the "flow" value and in whether
 * the payment request objects are attached. The one-tap path returns a bottom sheet for the caller
 * to show. ResultData copies a ClientRedirectionData and parcels itself by hand, so its write
 * order and read order must stay in step.
 */
package com.selrezo.calrador

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.selrezo.calrador.data.remote.requests.ProcessPaymentRequest
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import app.payment.model.PaymentRequest
import app.payment.viewmodel.OneClickComposeBottomSheet

/** Pay SDK Main class */
@Keep
object NbPaySDK {

    /**
     * These are the extra keys that both builders write, so the activity that reads the intent
     * must look values up under these exact strings.
     */
    const val ARG_INPUT_TOKEN = "token"
    const val ARG_INPUT_TITLE = "title"
    const val ARG_INPUT_THEME = "theme"
    const val ARG_FLOW = "flow"
    const val ARG_PAYMENT_REQUEST = "paymentRequest"
    const val ARG_PAYMENT_PROCESS_REQUEST = "paymentProcessRequest"
    const val EXPERIMENT_NAME = "experiment_name"
    const val SHOW_PAY_BY_UPI = "show_pay_by_upi"

    /**
     * Starts the plain checkout flow: the intent carries the token, title, theme, UPI flag and
     * experiment name, but no payment request objects.
     */
    @JvmStatic
    fun createIntent(
        experimentName: String?,
        context: Context,
        token: String,
        title: String = "Acme Checkout",
        theme: Int? = null,
        showPayByUpi: Boolean
    ): Intent {
        return Intent(context, CheckOutActivity::class.java).apply {
            putExtra(ARG_INPUT_TOKEN, token)
            putExtra(ARG_INPUT_TITLE, title)
            // The key is written even when theme is null, so a reader sees the key in both cases.
            putExtra(ARG_INPUT_THEME, theme)
            putExtra(SHOW_PAY_BY_UPI, showPayByUpi)
            // This value is what tells this intent apart from the one built by
            // makePaymentInCheckOutActivity.
            putExtra(ARG_FLOW, "CHECKOUT_FLOW")
            putExtra(EXPERIMENT_NAME, experimentName)
        }
    }

    /**
     * Targets the same activity as createIntent, but marks the flow "ONE_CLICK_FLOW" and also
     * attaches both request objects.
     */
    @JvmStatic
    fun makePaymentInCheckOutActivity(
        experimentName: String?,
        context: Context,
        token: String,
        title: String = "Acme Checkout",
        theme: Int? = null,
        paymentRequest: PaymentRequest,
        paymentProcessRequest: ProcessPaymentRequest,
        showPayByUpi: Boolean
    ): Intent {
        return Intent(context, CheckOutActivity::class.java).apply {
            putExtra(ARG_INPUT_TOKEN, token)
            putExtra(ARG_INPUT_TITLE, title)
            putExtra(ARG_INPUT_THEME, theme)
            putExtra(ARG_PAYMENT_REQUEST, paymentRequest)
            putExtra(ARG_PAYMENT_PROCESS_REQUEST, paymentProcessRequest)
            putExtra(ARG_FLOW, "ONE_CLICK_FLOW")
            putExtra(EXPERIMENT_NAME, experimentName)
            putExtra(SHOW_PAY_BY_UPI, showPayByUpi)
        }
    }

    /**
     * Returns the sheet rather than showing it, so the caller has to display it; newInstance takes
     * the experiment name second, not first.
     */
    @JvmStatic
    fun openOneTapPayment(
        experimentName: String?,
        token: String,
        theme: Int? = null,
        isPayByUpiEnabled: Boolean
    ): BottomSheetDialogFragment {
        return OneClickComposeBottomSheet.Factory.newInstance(token, experimentName, theme, isPayByUpiEnabled)
    }


    /**
     * Carries the same twelve fields as ClientRedirectionData, so the result can travel in a
     * Parcel.
     */
    @Keep
    data class ResultData(
        val pg: String?,
        val redirectUrl: String?,
        val status: String?,
        val token: String?,
        val action: String?,
        val nbpayOrderId: String?,
        val nbPaymentId: String?,
        val mid: String?,
        val clientOrderId: String?,
        val isTestPayment: Boolean?,
        val displayStatus: String?,
        val shouldShowNativeLoader: Boolean?
    ) : Parcelable {
        companion object {
            /**
             * Arguments are passed by position, so they must stay in the constructor's field
             * order.
             */
            fun fromRedirectionData(data: ClientRedirectionData): ResultData {
                with(data) {
                    return ResultData(
                        pg,
                        redirectUrl,
                        status,
                        token,
                        action,
                        nbpayOrderId,
                        nbPaymentId,
                        mid,
                        clientOrderId,
                        isTestPayment,
                        displayStatus,
                        shouldShowNativeLoader
                    )
                }
            }

            @JvmField
            val CREATOR: Parcelable.Creator<ResultData> =
                object : Parcelable.Creator<ResultData> {
                    override fun createFromParcel(parcel: Parcel): ResultData {

                        return ResultData(
                            pg = parcel.readString(),
                            redirectUrl = parcel.readString(),
                            status = parcel.readString(),
                            token = parcel.readString(),
                            action = parcel.readString(),
                            nbpayOrderId = parcel.readString(),
                            nbPaymentId = parcel.readString(),
                            mid = parcel.readString(),
                            clientOrderId = parcel.readString(),
                            isTestPayment = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                            displayStatus = parcel.readString(),
                            shouldShowNativeLoader = if (parcel.readInt() == 0) null else parcel.readInt() != 0
                        )
                    }

                    override fun newArray(size: Int): Array<ResultData?> {
                        return arrayOfNulls(size)
                    }
                }
        }

        /**
         * Zero marks the parcel as holding no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The write order here must match the read order in createFromParcel field for field, or
         * every later field is read from the wrong slot.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(pg)
            parcel.writeString(redirectUrl)
            parcel.writeString(status)
            parcel.writeString(token)
            parcel.writeString(action)
            parcel.writeString(nbpayOrderId)
            parcel.writeString(nbPaymentId)
            parcel.writeString(mid)
            parcel.writeString(clientOrderId)
            // null writes a single 0; false writes 1 then 0; true writes 1 then 1.
            if (isTestPayment == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (isTestPayment) 1 else 0)
            }
            parcel.writeString(displayStatus)
            if (shouldShowNativeLoader == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(if (shouldShowNativeLoader) 1 else 0)
            }
        }
    }
}
