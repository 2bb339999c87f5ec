/*
 * Mutable, parcelable set of payment choices, where every identifier defaults to an empty string
 * rather than null.
 */
package app.payment.model

import android.os.Parcelable
import com.selrezo.calrador.data.remote.response.ServiceCharge
import kotlinx.parcelize.Parcelize

@Parcelize
data class PaymentRequest(
    var paymentMethodId: String ="",
    var payChannelId: String = "",
    var savedCardId: String="",
    var cardInfo: String = "",
    var upi: String = "",
    var serviceCharge: ServiceCharge? = null,
    var packageName: String?=null,
    var saveCard:Boolean=false,
    var cardStoreType:String?=""
) : Parcelable {
     /**
      * Overwrites whatever cardStoreType held, which starts as an empty string and may also be set
      * to null.
      */
     fun markLocalCardStore(){
        cardStoreType="local"
    }
}
