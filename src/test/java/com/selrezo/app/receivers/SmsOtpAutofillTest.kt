/*
 * Drives the login from the splash screen through the home screen's avatar into the sign-up flow,
 * enters a phone number and continues until the OTP field shows. It then asks the stub backend for
 * the OTP it issued to that number and broadcasts an SMS-retrieved intent that carries it. The
 * test passes when the OTP field holds exactly that code.
 */
package com.selrezo.app.receivers

import android.content.Intent
import android.widget.EditText
import com.google.android.gms.common.api.Status
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSingleSignUpFlowActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 26 (OTP by SMS): on the OTP step of the login that the home's avatar opens, the retrieved SMS carrying the sent OTP fills the OTP field. */
@RunWith(RobolectricTestRunner::class)
class SmsOtpAutofillTest {
    @Test
    fun retrievedSmsFillsTheOtpField() {
        val phone = "9000000001"
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        // Runs three seconds of main-looper time so that work the splash screen posts with a delay
        // can start the next screen before that start is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        Finger.tap(home.findViewById(R.id.imgAvatar))
        val screen = Robolectric.buildActivity(NBSingleSignUpFlowActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        screen.findViewById<EditText>(R.id.signup_phone).setText(phone)
        Finger.tap(screen.findViewById(R.id.signup_continue))
        val otpInput = screen.findViewById<EditText>(R.id.signup_otp)
        idleUntil { otpInput.isShown }
        // The code comes from the stub backend's OTP endpoint for the same phone, read from the
        // reply's data.otp field, so the test does not depend on a fixed value.
        val otp = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").getString("otp")
        // Status code 0 is the Play services success code, and the message puts text around the
        // code, so the app has to pull the code out of the message.
        screen.sendBroadcast(Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
            .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", Status(0))
            .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "<#> $otp is your OTP"))
        // The field fills after the broadcast is handled, so the test waits until it is non-empty
        // before comparing.
        idleUntil { otpInput.text.isNotEmpty() }
        assertEquals(otp, otpInput.text.toString())
    }
}
