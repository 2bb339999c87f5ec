package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 22, 26 (forms): a required field left empty shows the screen's own message, and nothing is sent. */
@RunWith(RobolectricTestRunner::class)
class RequiredFieldTest {
    private fun stub(path: String): JSONObject {
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // a request, had one gone out, lands
        return JSONObject(URL(ApiUrls.baseUrl + path).readText())
    }

    private fun sent(collection: String) = stub("__stub/state").optJSONArray(collection)?.length() ?: 0

    @Test
    fun payRentWithoutName() {
        AppSignIn.signIn("9000000002")
        val screen = Robolectric.buildActivity(PayRentActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.pay_rent_tenant_name_editText).text = ""
        screen.findViewById<TextView>(R.id.pay_rent_tenant_phone_editText).text = "9000000002"
        screen.findViewById<TextView>(R.id.pay_rent_tenant_email_editText).text = "ravi@example.com"
        val before = sent("rent_relations")
        screen.findViewById<View>(R.id.pay_rent_button).performClick()
        val message = screen.findViewById<TextView>(R.id.pay_rent_name_error_editText)
        assertEquals(View.VISIBLE to "Enter your name", message.visibility to message.text.toString())
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(before, sent("rent_relations"))
    }

    @Test
    fun loginWithoutPhone() {
        Robolectric.buildActivity(NBLoginSignupActivityNewFlow::class.java, Intent().putExtra("click", "true")).setup()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_login_otp).performClick()
        val message = dialog.findViewById<TextView>(R.id.error_text1)
        assertEquals(View.VISIBLE to "Please enter phone no", message.visibility to message.text.toString())
        assertTrue(stub("__stub/otp?phone=").getJSONObject("data").isNull("otp"))
    }
}
