package com.selrezo.app.activities

import android.content.Intent
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.RazorPayHelper
import com.razorpay.PaymentData
import java.net.URL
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
import org.robolectric.shadows.ShadowToast

/** Job 20 (plan checkout from the running app): the Assure plan link opens the plan page; paying opens the backend's checkout page for a new order; when that page comes back, the checkout reads the order, finds it unpaid and the plan page says the payment failed; the card checkout (Juspay), started with no listener, closes once the order's status reads paid; a Razorpay checkout that cannot be built reports the failure to its caller and closes its blank screen. Job 18: the free plan is granted once while it lasts (a second Subscribe would restart its contact count); the tenant plans page of a plan holder does not stay behind its loading dialog when the plan's details fail to load, and lists the plans all the same. */
@RunWith(RobolectricTestRunner::class)
class AssurePlanCheckoutTest {
    private fun started(from: android.app.Activity, screen: Class<*>): Intent {
        var opened: Intent? = null
        AppSignIn.idleUntil {
            opened = generateSequence { shadowOf(from.application).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }
            opened != null
        }
        return opened!!
    }

    @Test
    fun assureLinkCheckoutEndsUnpaid() {
        AppSignIn.signIn("9000000131")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/tenant/plans/assurePlan")).setup().get()
        val plan = Robolectric.buildActivity(AssurePlanActivity::class.java, started(splash, AssurePlanActivity::class.java)).setup()
        Finger.tap(Finger.shown(plan.visible().get().window.decorView, "Pay now")!!)   // the pay button, by its word
        val started = started(splash, HybridPlansCheckoutActivity::class.java)
        val orderId = started.getStringExtra("extra.url")!!.substringAfterLast('/')

        // the checkout page returns to the app's return address with the order, unpaid
        val checkout = Robolectric.buildActivity(HybridPlansCheckoutActivity::class.java, started).setup().get()
        val web = checkout.findViewById<WebView>(R.id.webView)
        shadowOf(web).webViewClient.onPageFinished(web, ApiUrls.baseUrl + "androidApp?nbpay=" + orderId)
        AppSignIn.idleUntil { checkout.isFinishing }
        plan.pause().resume()
        assertEquals("Something went wrong, please try again.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        val order = JSONObject(URL(ApiUrls.planOrderUrl + orderId).readText()).getJSONObject("data")
        assertEquals(listOf("TENANT_ASSURE", "PENDING"), listOf(order.getString("planId"), order.getString("status")))
    }

    @Test
    fun basicPlanIsGrantedOnceWhileItLasts() {
        AppSignIn.signIn("9000000719")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/tenant/plans/basic")).setup().get()
        val free = Robolectric.buildActivity(NbMyFreePlanActivity::class.java, started(splash, NbMyFreePlanActivity::class.java)).setup().visible().get()
        fun plans() = JSONObject(URL(ApiUrls.tenantPlansUrl).openConnection().apply { setRequestProperty("Cookie", AppSignIn.cookie()) }.getInputStream().reader().readText()).getJSONObject("otherParams")
        assertTrue(plans().getBoolean("allowedBasic"))
        Finger.tap(Finger.shown(free.window.decorView, "Subscribe")!!)
        started(splash, HybridPlansCheckoutActivity::class.java)
        val held = plans()
        assertFalse(held.getBoolean("allowedBasic"))
        // subscribing again is refused: the plan held (its order, so its contact count) stays
        Finger.tap(Finger.shown(free.window.decorView, "Subscribe")!!)
        AppSignIn.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast())
        assertEquals(held.getJSONObject("current_plan").getJSONObject("current_rent_plan").getString("id"),
            plans().getJSONObject("current_plan").getJSONObject("current_rent_plan").getString("id"))
    }

    @Test
    fun plansPageOfAPlanHolderDoesNotStayLoading() {
        AppSignIn.signIn("9000000727")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/tenant/plans/basic")).setup().get()
        val free = Robolectric.buildActivity(NbMyFreePlanActivity::class.java, started(splash, NbMyFreePlanActivity::class.java)).setup().visible().get()
        Finger.tap(Finger.shown(free.window.decorView, "Subscribe")!!)
        started(splash, HybridPlansCheckoutActivity::class.java)   // the free plan is held
        // the plans page (as the contact screen opens it) loads the plan held, then that plan's details, which this backend answers without them
        val plans = Robolectric.buildActivity(NbMyPlanActivity::class.java, Intent(free, NbMyPlanActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { AppController.getInstance().currentPlanId == "TENANT_BASIC" && !plans.progressDialog.isShowing }
        assertEquals("TENANT_BASIC", AppController.getInstance().currentPlanId)
        assertFalse(plans.progressDialog.isShowing)
    }

    @Test
    fun plansPageOfAPlanHolderListsThePlansWhenThePlansDetailsFail() {
        AppSignIn.signIn("9000000735")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/tenant/plans/basic")).setup().get()
        val free = Robolectric.buildActivity(NbMyFreePlanActivity::class.java, started(splash, NbMyFreePlanActivity::class.java)).setup().visible().get()
        Finger.tap(Finger.shown(free.window.decorView, "Subscribe")!!)
        started(splash, HybridPlansCheckoutActivity::class.java)   // the free plan is held
        // the held plan's details come back without them (as this backend answers): the plan list still loads
        val plans = Robolectric.buildActivity(NbMyPlanActivity::class.java, Intent(free, NbMyPlanActivity::class.java)).setup().visible().get()
        val list = plans.findViewById<RecyclerView>(R.id.plan_recycler_view2)
        AppSignIn.idleUntil { list.adapter != null && !plans.progressDialog.isShowing }
        assertTrue((list.adapter?.itemCount ?: 0) > 0)
    }

    @Test
    fun juspayCheckoutWithNoListenerClosesOnAPaidOrder() {
        // the checkout as openCheckout starts it with no listener (which it allows), for an order the backend holds as paid
        val session = Class.forName(JusPayActivity::class.java.name + "\$PaymentSession").enumConstants!![0]
        session.javaClass.getDeclaredField("orderId").apply { isAccessible = true }.set(session, "70001")
        session.javaClass.getDeclaredField("paymentListener").apply { isAccessible = true }.set(session, null)
        val screen = Robolectric.buildActivity(JusPayActivity::class.java).setup().get()
        screen.verifyPaymentStatus(JSONObject())   // the gateway's page reached its end address: the status check finds the order paid
        AppSignIn.idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
    }

    @Test
    fun razorpayCheckoutThatCannotOpenReportsTheFailure() {
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val results = mutableListOf<String>()
        // the payer given as a bare e-mail, not as the JSON object the checkout's prefill takes: the checkout cannot be built, and is not opened
        RazorPayHelper.startPayment(caller, "order_1", 49900.0, "Pay Rent of amount=499.0", "asha@example.com", false, "", "", object : RazorPayHelper.OnResultListener {
            override fun onPaymentSuccess(s: String?, paymentData: PaymentData?) { results += "paid $s" }
            override fun onPaymentError(i: Int, s: String?, paymentData: PaymentData?) { results += "failed $i" }
        })
        val helper = Robolectric.buildActivity(RazorPayHelper::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        assertEquals(listOf("failed 3"), results)   // the caller hears of it (INVALID_OPTIONS)
        assertTrue(helper.isFinishing)   // and the blank host screen goes
    }
}
