package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.Gson
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.AppSignIn
import com.selrezo.app.models.PayRentResponse
import com.selrezo.app.utilities.ApiUrls
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 22 (pay rent form): rent above 1.5 lakh is refused, from 50,000 the landlord's PAN is asked for, below that the details are saved and an unpaid order's page opens. */
@RunWith(RobolectricTestRunner::class)
class PayRentTenantActivityTest {
    @Test
    fun rentBandsDecideWhatPayingNeeds() {
        AppSignIn.signIn("9000000002")
        val c = URL(ApiUrls.rentPaymentSaveUrl).openConnection() as HttpURLConnection
        c.setRequestProperty("Cookie", AppSignIn.cookie())
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("tenant_name=Ravi+Kumar&tenant_phone=9000000002&tenant_email=ravi%40example.com".toByteArray()) }
        val hash = JSONObject(c.inputStream.reader().readText()).getJSONObject("data").getString("hash")
        val data = Gson().fromJson(URL(ApiUrls.rentDataUrl + hash).readText(), PayRentResponse::class.java).data

        val form = Robolectric.buildActivity(PayRentTenantActivity::class.java, Intent().putExtra("data", data)).setup().get()
        val houseType = form.findViewById<Spinner>(2131364135)
        // the screen binds these views by number: landlord's name, phone, account (twice), IFSC, address, rent; house type; rent and PAN errors
        mapOf(2131364661 to "Asha Rao", 2131364665 to "9000000001", 2131361913 to "1234567890", 2131362932 to "1234567890",
            2131364182 to "SMPL0000001", 2131366221 to "5th Block, Koramangala").forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
        houseType.setSelection(2)
        fun payWithRent(rent: String) {
            form.findViewById<EditText>(2131366614).setText(rent)
            form.findViewById<TextView>(R.id.pay_button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        payWithRent("200000")
        assertEquals("Rent can't be more that 1.5 Lakhs", form.findViewById<TextView>(2131363386).text.toString())
        payWithRent("60000")
        assertEquals("Enter your Landlord's Pan", form.findViewById<TextView>(2131363381).text.toString())

        payWithRent("20000")
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(form).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(form).nextStartedActivity
        val order = JSONObject(URL(ApiUrls.baseUrl + "api/v1/plan_payment/order/" + AppController.getInstance().payRentRedirectUri.substringAfterLast('/')).readText())
        assertEquals("PENDING", order.getString("status"))
        val saved = JSONObject(URL(ApiUrls.rentDataUrl + hash).readText()).getJSONObject("data")
        assertFalse(saved.getBoolean("payment_success"))
        assertEquals("Asha Rao", saved.getJSONObject("relationship").getJSONObject("owner").getString("name"))
    }
}
