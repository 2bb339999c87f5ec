package com.selrezo.app.newnobroker.planpages

import app.binding.views.PlansRepository
import app.di.NetworkModule
import com.selrezo.app.AppSignIn
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 19 (commercial and other seekers' plans): the plan page lists the backend's plans for the seeker and property type; buying one leads to an unpaid order. */
@RunWith(RobolectricTestRunner::class)
class PlanPageViewModelTest {
    @Test
    fun commercialPlanOrderStaysUnpaid() {
        AppSignIn.signIn("9000000019")
        val model = PlanPageViewModel(PlansRepository(NetworkModule.providePlansApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient()))))
        model.setSeekerType("TENANT")
        model.setPropertyType("COMMERCIAL")
        model.fetchAllPlans()
        AppSignIn.idleUntil { model.getPlans() != null }
        assertEquals(listOf("COMMERCIAL_TENANT_PLUS"), model.getPlans()!!.map { it.plan_id })

        model.selectPlan(0)
        model.startPaymentFlow()
        AppSignIn.idleUntil { model.paymentUrlLive.value != null }
        val order = JSONObject(URL(ApiUrls.baseUrl + "api/v1/plan_payment/order/" + model.paymentUrlLive.value!!.substringAfterLast('/')).readText())
        assertEquals("COMMERCIAL_TENANT_PLUS", order.getJSONObject("data").getString("planId"))
        assertEquals("PENDING", order.getString("status"))
    }
}
