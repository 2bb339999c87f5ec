/*
 * Injectable class whose constructor accepts a repository and defines no members.
 */
package payment.usecase

import calrador.repository.PaymentRepository
import javax.inject.Inject

class PaymentModule @Inject constructor (
    repository: PaymentRepository
) {



}
