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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 26 (forms): a required field left empty shows the screen's own message, and nothing is sent. */
@RunWith(RobolectricTestRunner::class)
class RequiredFieldTest {
    private fun stub(path: String): JSONObject {
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } // a request, had one gone out, lands
        return JSONObject(URL(ApiUrls.baseUrl + path).readText())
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
