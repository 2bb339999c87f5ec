/*
 * Exposes the order id taken from the repository's cached payment modes as a flow, and throws
 * IllegalStateException right away when no payment modes are loaded.
 */
package payment.usecase

import calrador.repository.PaymentRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transform

class GetNbPayOrderIdUseCase @Inject constructor(
    private val repo: PaymentRepository,
){
   fun getNbPayOrderId() : Flow<String>
    {
        if (repo.paymentModes == null) throw IllegalStateException("No Data")
        return repo.paymentModes!!
            .transform(emitNbPayOrderId)
        }
}
