/*
 * Reduces the cached payment-mode response to the offers usable for one payment mode, and
 * recomputes the list each time the upstream flow emits.
 */
package payment.usecase

import calrador.repository.PaymentRepository
import com.selrezo.calrador.data.remote.response.Offer
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform

class GetOffersUseCase @Inject constructor(
    private val repo: PaymentRepository
) {
     fun getOffersForMode(paymentMode: String): Flow<List<Offer>> {

        if (repo.paymentModes == null) throw IllegalStateException("No response data found")
        val response = repo.paymentModes!!
        return response.transform {
            // A missing offers block or offer list gives an empty list, so the flow emits []
            // instead of failing.
            val allOffers = it.offers?.offer ?: emptyList()

            // Only tagged offers for this payment mode that have not yet expired
            val validOffers = allOffers.filter { offer ->
                offer.offerTag &&
                        offer.paymentMode?.contains(paymentMode) == true &&
                        offer.validUpto >= System.currentTimeMillis()
            }
            // Emits one filtered list per upstream value; expiry is checked against the clock at
            // emission time, so an offer whose validUpto equals now still passes.
            emitAll(flowOf(validOffers))
        }

    }
}
