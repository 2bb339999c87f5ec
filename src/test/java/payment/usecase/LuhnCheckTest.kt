package payment.usecase

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 20 (checkout): a card number is checked with the Luhn sum before it is paid with. */
class LuhnCheckTest {
    private fun passes(number: String): Boolean = runBlocking {
        var result: Boolean? = null
        LuhnCheck(number).check(FlowCollector { result = it })
        result!!
    }

    @Test
    fun validNumbersPassAndSingleDigitSlipsFail() {
        assertEquals(true, passes("4111111111111111"))
        assertEquals(true, passes("79927398713"))
        assertEquals(false, passes("4111111111111112"))
        // a doubled digit above 4 is summed digit by digit (7 -> 14 -> 5)
        assertEquals(true, passes("5555555555554444"))
    }
}
