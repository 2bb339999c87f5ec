package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 1 (route links): the backend's activity_type for a link no rule matches opens its screen with what the answer names; payment links open the payment screen the answer describes; a signed-in payment link's checkout reads its new order unpaid, and the payment screen then shows the failure. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkActivityTypeTest {
    private fun screenOpenedFor(link: String): Intent? {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/$link")).setup().get()
        val app = shadowOf(splash.application)
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val started = app.nextStartedActivity ?: shadowOf(splash).nextStartedActivity
            if (started != null && started.component?.className != NBLauncherActivity::class.java.name) return started
            Thread.sleep(20)
        }
        return null
    }

    @Test
    fun paymentLinkHandsItsPlanToThePaymentScreen() {
        AppSignIn.signIn("9000000002")
        val started = screenOpenedFor("plan-payment-link")!!
        assertEquals(NbPaymentInitiate::class.java.name, started.component?.className)
        assertEquals("TENANT_RELAX", started.getStringExtra("plan_id"))
        // the link names no gateway or payment address, so the payment screen hands on to the hosted page
        val payment = Robolectric.buildActivity(NbPaymentInitiate::class.java, started).setup().get()
        assertEquals(HybridPlansCheckoutActivity::class.java.name, shadowOf(payment).nextStartedActivity.component?.className)
    }

    @Test
    fun initiatePaymentLinkChecksOutANewOrderOfThePlanUnpaid() {
        AppSignIn.signIn("9000000002")
        val started = screenOpenedFor("payment/initiatePayment?planId=TENANT_ASSURE")!!
        assertEquals(NbPaymentInitiate::class.java.name, started.component?.className)
        assertEquals(listOf("TENANT_ASSURE", "TENANT_ASSURE", "tenant"), listOf(started.getStringExtra("plan_id"), started.getStringExtra("planKey"), started.getStringExtra("payment_mode")))
        // the payment screen opens the checkout on the backend's page of the link's new order; when that page comes back with the order, the checkout reads it unpaid
        val paymentScreen = Robolectric.buildActivity(NbPaymentInitiate::class.java, started).setup()
        val payment = paymentScreen.get()
        val opened = generateSequence { shadowOf(payment).nextStartedActivity }.first { it.component?.className == HybridPlansCheckoutActivity::class.java.name }
        paymentScreen.pause()
        val checkout = Robolectric.buildActivity(HybridPlansCheckoutActivity::class.java, opened).setup().get()
        val web = checkout.findViewById<WebView>(R.id.webView)
        val orderId = started.getStringExtra("orderId")!!
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith(ApiUrls.baseUrl + "payment/order/" + orderId))
        shadowOf(web).webViewClient.onPageFinished(web, ApiUrls.baseUrl + "androidApp?nbpay=" + orderId)
        AppSignIn.idleUntil { checkout.isFinishing }
        val order = JSONObject(URL(ApiUrls.planOrderUrl + orderId).readText()).getJSONObject("data")
        assertEquals(listOf("TENANT_ASSURE", "PENDING"), listOf(order.getString("planId"), order.getString("status")))
        // back on the payment screen: the failure shows, and no success text
        paymentScreen.resume()
        val shown = ShadowDialog.getLatestDialog()
        assertTrue(shown != null && shown.isShowing)
        assertTrue(shown.findViewById<TextView>(android.R.id.message).text.startsWith("Your payment could not be completed"))
        assertFalse(payment.findViewById<TextView>(R.id.status).isShown)
    }

    @Test
    fun paymentLinkOfAnUnknownPlanOpensNoPayment() {
        AppSignIn.signIn("9000000002")
        // answered as an unknown plan: the splash goes on to home, and no order of another plan is made
        assertEquals(null, screenOpenedFor("payment/initiatePayment?planId=GOLD_TENANT_X9")?.component?.className)
    }

    @Test
    fun listingLinkOpensTheListingOfItsPlace() {
        val listing = screenOpenedFor("flats-around-koramangala")!!
        assertEquals(NewListingActivity::class.java.name, listing.component?.className)
        val page = Robolectric.buildActivity(NewListingActivity::class.java, listing).setup().visible().get()
        assertEquals("Koramangala", page.findViewById<TextView>(R.id.searchTitle).text.toString()) // the place that the backend's answer names
    }

    @Test
    fun editLinkOpensTheOwnersListingForEdit() {
        AppSignIn.signIn("9000000001")
        val started = screenOpenedFor("edit-my-flat")!!
        assertEquals(NBPostPropertyDetailActivity::class.java.name, started.component?.className)
        assertEquals("p_rent_1", started.getStringExtra("propertyId"))
    }

    @Test
    fun ownerContactsLinkWithAPropertyOpensThatProperty() {
        AppSignIn.signIn("9000000002")
        val started = screenOpenedFor("owner-contacted-flat")!!
        assertEquals(PropertyInDetailActivity::class.java.name, started.component?.className)
        assertEquals("p_rent_1", started.getStringExtra("propertyId"))
    }
}
