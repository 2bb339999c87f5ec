package com.selrezo.app.activities

import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selrezo.app.R
import com.selrezo.app.StubSession
import com.selrezo.app.models.PayRentResponse
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 22 (pay rent): the tenant's details are saved and, being the signed-in user's own verified phone, lead on to the rent form, unpaid. */
@RunWith(RobolectricTestRunner::class)
class PayRentActivityTest {
    @Test
    fun savedTenantGoesOnToTheRentForm() {
        StubSession.signIn("9000000002")
        val screen = Robolectric.buildActivity(PayRentActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.pay_rent_tenant_name_editText).setText("Ravi Kumar")
        screen.findViewById<EditText>(R.id.pay_rent_tenant_phone_editText).setText("9000000002")
        screen.findViewById<EditText>(R.id.pay_rent_tenant_email_editText).setText("ravi@example.com")
        screen.findViewById<View>(R.id.pay_rent_button).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(screen).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(PayRentTenantActivity::class.java.name, next.component!!.className)
        val data = next.getSerializableExtra("data") as PayRentResponse.Data
        assertFalse(data.payment_success)
        val saved = JSONObject(URL(ApiUrls.rentDataUrl + data.hash).readText()).getJSONObject("data")
        assertEquals("Ravi Kumar", saved.getJSONObject("relationship").getJSONObject("tenant").getString("name"))
    }
}
