/*
 * Removes a saved card by its id, rejecting a missing id with InvalidCardException before the
 * repository is called, and returns the repository's flow of Retrofit responses.
 */
package payment.usecase

import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import app.payment.exception.PaymentException
import retrofit2.Response

class DeleteCardUseCase @Inject constructor(private val repository: PaymentRepository) {

    suspend fun deleteCard(cardId: String? = null): Flow<Response<Unit>> {
        if (cardId == null) throw PaymentException.InvalidCardException("Invalid Card Id")
        return repository.deleteCard(cardId)
    }

}
