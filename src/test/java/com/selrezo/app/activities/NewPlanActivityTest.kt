package com.selrezo.app.activities

import android.content.Intent
import com.selrezo.app.AppSignIn
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.calrador.CheckOutActivity
import com.selrezo.calrador.NbPaySDK
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 18 (tenant plans, native page): the page the plan sheet opens loads the backend's tenant plans; paying for the card chosen hands its order to the checkout (request 4567), and the order stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class NewPlanActivityTest {
    private fun post(path: String, body: String) {
        val c = URL(ApiUrls.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(body.toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    @Test
    fun tenantPlansLoadedAndPaymentHandedToCheckout() {
        post("__stub/setting", "key=nbPaySdkEnabled&value=true")
        try {
            AppSignIn.signIn("9000000118")
            // as PlanSelectionSheet starts it for a tenant looking for a residential home
            val intent = Intent(RuntimeEnvironment.getApplication(), NewPlanActivity::class.java)
                .putExtra("planType", "TENANT").putExtra("planSubType", "RESIDENTIAL")
            val page = Robolectric.buildActivity(NewPlanActivity::class.java, intent).setup().get()
            val model = page.binding.planPageViewModel!!
            AppSignIn.idleUntil { model.getPlans() != null }
            assertEquals(listOf("TENANT_BASIC:Basic:0", "TENANT_RELAX:Relax:1499", "TENANT_ASSURE:Assure:2999"), model.getPlans()!!.map { "${it.plan_id}:${it.plan_name}:${it.amount}" })

            // the tenant taps the second plan card and pays
            page.binding.threePlansLayout.planTwo.root.performClick()
            page.binding.rootLayout.performClick()
            AppSignIn.idleUntil { shadowOf(page).peekNextStartedActivityForResult() != null }
            val started = shadowOf(page).nextStartedActivityForResult
            assertEquals(4567, started.requestCode)
            assertEquals(CheckOutActivity::class.java.name, started.intent.component?.className)
            val token = started.intent.getStringExtra(NbPaySDK.ARG_INPUT_TOKEN)
            val orderId = JSONObject(URL(ApiUrls.baseUrl + "nbpay/api/v1/order/$token/status").readText()).getString("nbpayOrderId")
            val order = JSONObject(URL(ApiUrls.baseUrl + "api/v1/plan_payment/order/$orderId").readText())
            assertEquals("TENANT_RELAX", order.getJSONObject("data").getString("planId"))
            assertEquals("PENDING", order.getString("status"))
        } finally {
            post("__stub/setting", "key=nbPaySdkEnabled&value=false")
        }
    }
}
