/*
 * Applies the Luhn check and emits exactly one Boolean into the caller's collector.
 */
package payment.usecase

import kotlinx.coroutines.flow.FlowCollector

/**
 * Luhn checksum over [digits]; emits whether the number passes.
 */
class LuhnCheck constructor(val digits: String){

    suspend fun check(collector: FlowCollector<Boolean>) {
        var plainSum = 0
        var doubledSum = 0

        var reverse = digits.reversed()
        reverse.forEachIndexed { i, c ->
            val digit = c - '0'
            when (i % 2) {
                // Counting from the rightmost digit, digits at even positions are added unchanged.
                0 -> plainSum += digit
                // Doubles the digit and adds the result's digits together. For example, 7 becomes
                // 14, which becomes 1+4=5.
                1 -> doubledSum += (2 * digit).let { it / 10 + it % 10 }
            }

        }
        collector.emit((plainSum + doubledSum) % 10 == 0)
    }
}
