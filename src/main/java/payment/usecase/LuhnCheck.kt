package payment.usecase

import kotlinx.coroutines.flow.FlowCollector

/**
 * Luhn checksum over [digits]; emits whether the number passes.
 */
class LuhnCheck constructor(val digits: String){

    suspend fun check(collector: FlowCollector<Boolean>) {
        var s1 = 0
        var s2 = 0

        var reverse = digits.reversed()
        reverse.forEachIndexed { i, c ->
            val digit = c - '0'
            // Index 0 is the rightmost digit; odd indices are doubled and their digits summed,
            // e.g. 7 → 14 → 1+4=5.
            when (i % 2) {
                0 -> s1 += digit
                1 -> s2 += (2 * digit).let { it / 10 + it % 10 }
            }

        }
        collector.emit((s1 + s2) % 10 == 0)
    }
}
