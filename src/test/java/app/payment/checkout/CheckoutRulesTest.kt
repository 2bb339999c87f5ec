/*
 * Tests the checkout against the backend. checkout signs in, starts a TENANT_RELAX plan payment
 * over plain HTTP with the app's session cookie, follows the returned redirect to get a payment
 * token, and opens CheckOutActivity with it. Each test then clears the view-model flow it watches,
 * triggers card, UPI or discount handling, and polls with runUntil until that flow holds an
 * answer. A flow is set to null before each action, so a value left from the previous case cannot
 * end the wait early.
 */
package app.payment.checkout

import android.os.Looper
import android.view.View
import com.selrezo.app.AppSignIn
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.calrador.CheckOutActivity
import com.selrezo.calrador.NbPaySDK
import com.selrezo.calrador.data.remote.response.ServiceCharge
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import payment.usecase.CardType

/** Job 20 (checkout rules): the card type the checkout takes from a number's prefix, the UPI ids it accepts, and the discount the backend grants a card. */
@RunWith(RobolectricTestRunner::class)
class CheckoutRulesTest {
    /**
     * Polls for at most 10 s of wall time. Each pass advances the main looper by 100 ms and sleeps
     * 20 ms so background work can post its result. On timeout it just returns, and the following
     * assert reports the failure.
     */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** The checkout screen for a fresh unpaid TENANT_RELAX order (1499), its payment modes loaded. */
    private fun checkout(): CheckOutActivity {
        AppSignIn.signIn("9000000021")
        val c = URL(ApiUrls.baseUrl + "api/v1/plan_payment/tenant/initiate").openConnection() as HttpURLConnection
        // The cookie AppSignIn takes from the app's HTTP client makes this raw call act as the
        // signed-in user.
        c.setRequestProperty("Cookie", AppSignIn.cookie())
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("planId=TENANT_RELAX&returnURL=/androidApp/nativePage".toByteArray()) }
        // The order's payment page address is read from data.redirect_uri.
        val redirect = JSONObject(c.inputStream.bufferedReader().readText()).getJSONObject("data").getString("redirect_uri")
        // Fetching that address with json_response=true gives a JSON body whose token field opens
        // the checkout.
        val token = JSONObject(URL("$redirect?json_response=true").readText()).getString("token")
        val intent = NbPaySDK.createIntent(null, RuntimeEnvironment.getApplication(), token, "Pay", com.selrezo.app.R.style.CustomPersonalAccountAlert, false)
        val screen = Robolectric.buildActivity(CheckOutActivity::class.java, intent).setup().get()
        // Returns only after savedInstrumentsFlow is non-null, so tests start with the screen's
        // data in place.
        runUntil { screen.viewModel.savedInstrumentsFlow.value != null }
        return screen
    }

    @Test
    fun cardTypeAndPaymentModeFollowTheNumber() {
        val vm = checkout().viewModel
        // Clears the result, the error and the method id first, so the wait below can end only on
        // this number's outcome.
        fun typeOf(number: String): Pair<CardType?, String?> {
            vm.paymentResultFlow.value = null
            vm.errorFlow.value = null
            vm.paymentRequest.paymentMethodId = ""
            vm.validateCard(number)
            runUntil { vm.paymentRequest.paymentMethodId.isNotEmpty() || vm.errorFlow.value != null }
            // Pairs the card type with the payment method id, or with the error message when no id
            // was set.
            return vm.paymentResultFlow.value to (vm.paymentRequest.paymentMethodId.ifEmpty { vm.errorFlow.value })
        }
        assertEquals(CardType.Credit("VISA") to "CREDIT_CARD", typeOf("4111111111111111"))
        assertEquals(CardType.Debit("MASTERCARD") to "DEBIT_CARD", typeOf("5105105105105100"))
        // a corporate card is paid as the first card mode
        assertEquals(CardType.Corporate("AMEX") to "CREDIT_CARD", typeOf("378282246310005"))
        val app = RuntimeEnvironment.getApplication()
        // This number differs from the first only in its last digit; it gets invalid_card_number
        // and no card type.
        assertEquals(null to app.getString(R.string.invalid_card_number), typeOf("4111111111111112"))
        // Here no type can be fetched for the number, so the error_fetch_card_type message comes
        // back instead.
        assertEquals(null to app.getString(R.string.error_fetch_card_type), typeOf("6011000990139424"))
    }

    @Test
    fun upiIdsAreCheckedWithTheBackend() {
        val vm = checkout().viewModel
        // Clears cardSelectFlow so the wait ends on this id's answer; the result is the flow's
        // Boolean.
        fun valid(vpa: String): Boolean? {
            vm.cardSelectFlow.value = null
            vm.validateUpi(vpa)
            runUntil { vm.cardSelectFlow.value != null }
            return vm.cardSelectFlow.value
        }
        // One well-formed id is accepted; an id without "@" and one with a space are rejected.
        assertEquals(true, valid("ravi.kumar@okbank"))
        assertEquals(false, valid("ravi.kumar"))
        assertEquals(false, valid("ravi kumar@okbank"))
    }

    @Test
    fun discountIsWhatTheBackendGrantsTheCard() {
        val screen = checkout()
        val vm = screen.viewModel
        // The fragment tagged "CheckOutFragment" is a PaymentMethodsFragment, which owns the card
        // field and the pay button.
        val methods = screen.supportFragmentManager.findFragmentByTag("CheckOutFragment") as PaymentMethodsFragment
        fun typed(number: String): ServiceCharge? {
            vm.applicableDiscountsFlow.value = null
            // Disabling the button first means the isEnabled check below shows that this lookup
            // enabled it again.
            methods.setPayButtonState(false)
            // Typing into the card field is the only trigger here; the test never calls the
            // discount lookup itself for these numbers.
            methods.binding.fragmentCards.cardExpandable.cardNumber.setText(number)
            runUntil { vm.applicableDiscountsFlow.value != null }
            assertTrue(methods.binding.payButton.isEnabled)
            return vm.applicableDiscountsFlow.value!!.serviceChargeInfo
        }
        // the bank's 10% credit-card offer on 1499, less its card charge
        assertEquals("149.90" to "1375.63", typed("4111111111111111").let { it!!.discountAmount to it.totalAmount })
        val card = methods.binding.fragmentCards.cardExpandable
        // The hint is the discount string resource followed by " ₹149.90".
        assertEquals(screen.getString(R.string.nbp_str_discount_applied_no_quotes) + " ₹149.90", card.invalidCardText.text.toString())
        assertEquals("₹ 1375.63", methods.binding.totalAmount.text.toString())
        // The payment request carries the discounted total, not the plan price.
        assertEquals("1375.63", vm.paymentRequest.serviceCharge!!.totalAmount)
        // no offer for this debit card: the full amount and its card charge
        assertNull(typed("5105105105105100")!!.discountAmount)
        assertEquals(View.GONE, card.invalidCardView.visibility)
        // With no discount, 1507.84 is 1499 plus an 8.84 card charge, and the discount hint is
        // hidden.
        assertEquals("₹ 1507.84", methods.binding.totalAmount.text.toString())
        // a number too short for a card is not sent
        vm.applicableDiscountsFlow.value = null
        vm.applyDiscounts("41111111", "CREDIT_CARD", null, null)
        // Only looper time advances here, with no wall-clock wait; after 1 s the flow is still
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertNull(vm.applicableDiscountsFlow.value)
    }
}
