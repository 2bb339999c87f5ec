/*
 * Turns each payment modes response into a terms title and text for an offer key, using DEFAULT
 * when the key is empty. A null paymentModes throws IllegalStateException when the method is
 * called.
 */
package payment.usecase

import app.payment.model.TermsAndCondition
import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform

class OfferTermsUseCase @Inject constructor(
    private val repo: PaymentRepository,
) {
    fun fetchOfferTerms(offerTNC: String): Flow<TermsAndCondition> =
        checkNotNull(repo.paymentModes?.transform {
            val key = offerTNC.ifEmpty { "DEFAULT" }
            // The title falls back from the key to DEFAULT and then to an empty string, so it is
            // never null.
            val title = it.offers?.terms?.title?.get(key)
                ?: it.offers?.terms?.title?.get("DEFAULT")
                ?: ""
            
            // Terms for the selected key, falling back to DEFAULT
            val dtoList = it.offers?.terms?.termsAndCondition?.get(key)
                ?: it.offers?.terms?.termsAndCondition?.get("DEFAULT")
            
            // Each term's text, each followed by a newline
            val sb = StringBuilder()
            // When neither key has terms, dtoList is null and the text stays empty.
            dtoList?.forEach { dto ->
                sb.append(dto.text)
                sb.append("\n")
            }
            // Two terms "A" and "B" yield "A\nB\n", keeping the trailing newline.
            val termsText = sb.toString()
            
            emitAll(flowOf(TermsAndCondition(title, termsText)))
        }){
            "No response data found"
        }
}
