/*
 * Asks the repository to validate a VPA and maps the reply to a boolean.
 */
package payment.usecase

import app.payment.exception.PaymentException
import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform

class ValidateVpaUseCase @Inject constructor(private val repo: PaymentRepository) {

     suspend fun validateVpa(vpa: String): Flow<Boolean>{

        // The comparison is exact and case-sensitive, so only status VALID gives true; a null data
        // body makes collection fail with MissingDataException instead of emitting false.
        return repo.validateVpa(vpa).transform { data ->
            when (data.data) {
                null -> throw PaymentException.MissingDataException("No vpa data response")
                else -> emitAll(flowOf(data.data.status == "VALID"))
            }
        }

     }

}
