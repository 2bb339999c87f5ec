package com.selrezo.app.activities

import android.content.Intent
import android.widget.TextView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppUtilities2
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The commercial seller plans' payment report, and the owner's rented-out mark on the photos screen. */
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

    /** Find 18: the owner marks the space shown rented out after editing another of theirs: the space shown is let out, the other stays listed. */
    @Test
    fun theSpaceShownIsMarkedRentedOut() {
        AppSignIn.signIn("9000000586")
        fun space() = post(ApiUrls.baseUrl + "api/v1/public/property/create/commercial/rent",
            "city=bangalore&locality=Indiranagar&localityId=loc_indiranagar&latitude=12.9775&longitude=77.6415&rent=90000&propertySize=1200&commercialPropertyType=OFFICE_SPACE", AppSignIn.cookie())
            .getJSONObject("data").getString("id")
        val edited = space()
        val shown = space()
        AppController.getInstance().editPropertyId = edited // as the edit flow of the other space leaves it
        // the space's photos as its detail page opens them, with the listing it shows
        val item = AppUtilities2.parsePropertyItem(JSONObject(URL(ApiUrls.commercialRentV2Url + shown).readText()).getJSONObject("data"))
        val photos = Robolectric.buildActivity(NBPropertiesPhotosActivity::class.java, Intent().putExtra("propertyID", shown)
            .putExtra("propertyType", "COMMERCIAL_RENT").putExtra("isOwnerProperty", true).putExtra("propertyItem", item)
            .putExtra("arraylist", arrayListOf<String>()).putExtra("arraylistIDs", arrayListOf<String>())).setup().get()
        photos.deactivateProperty("LETOUT_NOBROKER")
        idleUntil { photos.isFinishing }
        fun active(id: String) = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("properties").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.first { it.getString("id") == id }.optBoolean("active", true)
        assertEquals(listOf(false, true), listOf(active(shown), active(edited)))
    }
}
