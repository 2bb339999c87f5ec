/*
 * Publishes to upiAppsLive the UPI app map that buildMaskedUpiMap builds from each received
 * customer's phone number.
 */
package app.payment.checkout

import com.selrezo.calrador.data.remote.response.CustomerInfo
import kotlinx.coroutines.flow.FlowCollector

class CustomerInfoCollector(private val vm: CheckoutViewModel) : FlowCollector<CustomerInfo> {
    override suspend fun emit(info: CustomerInfo) {
        vm.upiAppsLive.value = vm.buildMaskedUpiMap(info.phone)
    }
}
