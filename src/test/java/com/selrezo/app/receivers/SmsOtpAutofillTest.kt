package com.selrezo.app.receivers

import android.content.Intent
import android.os.Looper
import android.widget.Button
import com.google.android.gms.common.api.Status
import com.selrezo.app.activities.NBLoginSignupActivityNewFlow
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Job 26 (OTP by SMS): on the login screen's OTP step, the retrieved SMS carrying the sent OTP fills the OTP field. */
@RunWith(RobolectricTestRunner::class)
class SmsOtpAutofillTest {
    @Test
    fun retrievedSmsFillsTheOtpField() {
        val phone = "9000000003"
        val activity = Robolectric.buildActivity(NBLoginSignupActivityNewFlow::class.java,
            Intent().putExtra("click", "true")).setup().get()
        activity.emailOrPhoneInput.setText(phone)
        ShadowDialog.getLatestDialog().findViewById<Button>(com.selrezo.app.R.id.btn_login_otp).performClick()
        val end = System.currentTimeMillis() + 5_000
        var otp = ""
        while (otp.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            otp = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").optString("otp")
            Thread.sleep(20)
        }
        assertEquals(6, otp.length) // the screen asked the stub for an OTP
        activity.sendBroadcast(Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
            .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status(0))
            .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "<#> $otp is your OTP"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(otp, activity.otpInput.text.toString())
    }
}
