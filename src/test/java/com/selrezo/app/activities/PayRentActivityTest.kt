package com.selrezo.app.activities

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selrezo.app.R
import com.selrezo.app.AppSignIn
import com.selrezo.app.models.PayRentResponse
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 22 (pay rent): the tenant's details are saved; the signed-in user's own verified phone goes on to the rent form, unpaid, another phone must first confirm an OTP. */
@RunWith(RobolectricTestRunner::class)
class PayRentActivityTest {
    private fun submit(phone: String, done: (PayRentActivity) -> Boolean): PayRentActivity {
        AppSignIn.signIn("9000000002")
        val screen = Robolectric.buildActivity(PayRentActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.pay_rent_tenant_name_editText).setText("Ravi Kumar")
        screen.findViewById<EditText>(R.id.pay_rent_tenant_phone_editText).setText(phone)
        screen.findViewById<EditText>(R.id.pay_rent_tenant_email_editText).setText("ravi@example.com")
        screen.findViewById<View>(R.id.pay_rent_button).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (!done(screen) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return screen
    }

    @Test
    fun savedTenantGoesOnToTheRentForm() {
        val next = shadowOf(submit("9000000002") { shadowOf(it).peekNextStartedActivity() != null }).nextStartedActivity
        assertEquals(PayRentTenantActivity::class.java.name, next.component!!.className)
        val data = next.getSerializableExtra("data") as PayRentResponse.Data
        assertFalse(data.payment_success)
        val saved = JSONObject(URL(ApiUrls.rentDataUrl + data.hash).readText()).getJSONObject("data")
        assertEquals("Ravi Kumar", saved.getJSONObject("relationship").getJSONObject("tenant").getString("name"))
    }

    @Test
    fun anotherPhoneIsAskedForItsOtp() {
        val screen = submit("9000000003") { it.supportFragmentManager.findFragmentByTag("PayRentOtpDialogFragment") != null }
        assertNotNull(screen.supportFragmentManager.findFragmentByTag("PayRentOtpDialogFragment"))
        assertNull(shadowOf(screen).nextStartedActivity)
    }
}
