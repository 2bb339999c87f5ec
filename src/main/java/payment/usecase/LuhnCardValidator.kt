package payment.usecase

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Emits whether a card number passes the Luhn checksum.
 */
class LuhnCardValidator @Inject constructor() {

    fun validate(cardNumber: String): Flow<Boolean> = flow { LuhnCheck(cardNumber).check(this) }
}
