package com.selrezo.app.activities

import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.utilities.ApiUrls
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The commercial seller plans' payment report. */
@RunWith(RobolectricTestRunner::class)
class SellerPlanAndListingTest {
    private fun post(url: String, body: String, cookie: String? = null): JSONObject {
        val c = URL(url).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        if (cookie != null) c.setRequestProperty("Cookie", cookie)
        c.outputStream.use { it.write(body.toByteArray()) }
        return JSONObject(c.inputStream.bufferedReader().readText())
    }

    /** Find 15: a gateway's success for an order the backend still holds unpaid reads as a failed payment, not as an active plan. */
    @Test
    fun anUnpaidOrderIsNotShownAsPaid() {
        AppSignIn.signIn("9000000585")
        val orderId = post(ApiUrls.commercialPlansAndroidInitiateUrl, "planId=C_SELLER_RELAX&seekerType=seller", AppSignIn.cookie()).getJSONObject("data").getString("orderId")
        val plans = Robolectric.buildActivity(CommercialSellerPlansActivity::class.java).setup().visible().get()
        plans.submitPaytmPayment("C_SELLER_RELAX", orderId, "pay_$orderId", "Commercial Seller Relax", null) // as the gateway's success hands it on
        idleUntil { AppSignIn.topDialog() != null }
        assertEquals("Your payment could not be completed. Any amount deducted will be refunded. Please try again.",
            AppSignIn.topDialog()?.findViewById<TextView>(android.R.id.message)?.text.toString())
    }
}
