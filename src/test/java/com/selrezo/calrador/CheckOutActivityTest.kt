package com.selrezo.calrador

import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import app.binding.views.PlansRepository
import app.di.NetworkModule
import app.payment.checkout.PaymentMethodsFragment
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.newnobroker.planpages.PlanPageViewModel
import com.selrezo.app.utilities.ApiUrls
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 20 (checkout): a plan ordered through the plan page's model goes through the checkout; the UPI app declines, the checkout hands back a failed result and the order stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class CheckOutActivityTest {
    private fun post(path: String, body: String) {
        val c = URL(ApiUrls.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    /** Runs the main looper and its clock (the status poll waits a second between reads) until the condition holds, at most 20 s. */
    private fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            Thread.sleep(20)
        }
    }

    @Test
    fun declinedUpiPaymentLeavesThePlanUnpaid() {
        post("__stub/setting", "key=nbPaySdkEnabled&value=true")
        try {
            AppSignIn.signIn("9000000020")
            // the plan page's model orders the plan; with the checkout SDK on it answers a checkout token
            val plans = PlanPageViewModel(PlansRepository(NetworkModule.providePlansApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))))
            plans.setSeekerType("TENANT")
            plans.setPropertyType("RESIDENTIAL")
            plans.fetchAllPlans()
            runUntil { plans.getPlans() != null }
            plans.selectPlan(plans.getPlans()!!.indexOfFirst { it.plan_id == "TENANT_RELAX" })
            plans.startPaymentFlow()
            runUntil { plans.paymentUrlLive.value != null }
            assertTrue(plans.isSdkEnabled())
            // as the plan page starts it (NewPlanActivity, request 4567)
            val context = RuntimeEnvironment.getApplication()
            val intent = NbPaySDK.createIntent(plans.getExperimentName(), context, plans.paymentUrlLive.value!!, context.getString(R.string.pay), R.style.CustomPersonalAccountAlert, false)

            // the phone has the UPI app the backend offers first
            shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.google.android.apps.nbu.paisa.user" })
            val checkout = Robolectric.buildActivity(CheckOutActivity::class.java, intent).setup().get()
            val methods = checkout.supportFragmentManager.findFragmentByTag("CheckOutFragment") as PaymentMethodsFragment
            val upiApps = methods.binding.fragmentUpi.sectionList
            runUntil { upiApps.findViewHolderForAdapterPosition(0) != null }
            upiApps.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()
            methods.binding.payButton.performClick()
            runUntil { methods.pendingTransactionId != null }

            // the UPI app declines the payment
            post("__stub/nbpay/" + methods.pendingTransactionId, "status=PAYMENT_FAILED")
            runUntil { checkout.isFinishing }
            val result = shadowOf(checkout).resultIntent
            val data = result.getParcelableExtra<NbPaySDK.ResultData>("result_data")!!
            assertEquals("PAYMENT_FAILED", data.status)
            val order = JSONObject(URL(ApiUrls.baseUrl + "api/v1/plan_payment/order/" + data.nbpayOrderId).readText())
            assertEquals("TENANT_RELAX", order.getJSONObject("data").getString("planId"))
            assertEquals("PENDING", order.getString("status"))
        } finally {
            post("__stub/setting", "key=nbPaySdkEnabled&value=false")
        }
    }
}
