package com.selrezo.app.activities

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.adapters.NBMyPlanAdapter2
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 18 (tenant plans): the plans screen lists the backend's tenant plans; buying a paid one opens the checkout on its payment page, and the order stays unpaid. */
@RunWith(RobolectricTestRunner::class)
class NbMyPlanActivityTest {
    @Test
    fun paidPlanOpensItsUnpaidOrder() {
        val phone = "9000000018"
        AppSignIn.signIn(phone)

        val screen = Robolectric.buildActivity(NbMyPlanActivity::class.java, Intent().putExtra("source", "drawer")).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.plan_recycler_view2)
        AppSignIn.idleUntil { list.adapter != null }
        assertEquals(listOf("TENANT_BASIC", "TENANT_RELAX", "TENANT_ASSURE"), AppController.getInstance().planDisplayOrder.drop(1).dropLast(1))

        (list.adapter as NBMyPlanAdapter2).startPayment("TENANT_RELAX", "1499", "Relax", HashMap())
        AppSignIn.idleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val url = AppController.getInstance().paymentRedirectUrl
        val checkout = shadowOf(screen).nextStartedActivity
        assertEquals(listOf(HybridPlansCheckoutActivity::class.java.name, url), listOf(checkout.component?.className, checkout.getStringExtra("extra.url")))
        val order = JSONObject(URL(ApiUrls.baseUrl + "api/v1/plan_payment/order/" + url.substringAfterLast('/')).readText()).getJSONObject("data")
        assertEquals("TENANT_RELAX", order.getString("planId"))
        assertEquals("PENDING", order.getString("status"))
    }
}
