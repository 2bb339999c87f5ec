package com.selrezo.app.utilities

import android.os.Looper
import callbacks2.LoginHandler
import com.selrezo.app.AppController
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 26 (log in): the OTP that the backend sent signs the user in; a wrong one is refused and nothing is stored. */
@RunWith(RobolectricTestRunner::class)
class AuthApiLoginTest {
    private val phone = "9000000001"

    private fun otpSent(): String {
        URL(ApiUrls.baseUrl + "api/v2/account/otp/send?phone=$phone").readText()
        return JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").getString("otp")
    }

    private fun login(otp: String): Pair<JSONObject?, String?> {
        var success: JSONObject? = null
        var failure: String? = null
        AuthApi.verifyOtp(true, hashMapOf("phone" to phone, "otp" to otp), object : LoginHandler() {
            override fun onLoginSuccess(data: JSONObject) {
                super.onLoginSuccess(data)
                success = data
            }

            override fun onLoginFailed(inputParams: Map<String, String>, displayMessage: String, logMessage: String) {
                failure = displayMessage
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (success == null && failure == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return success to failure
    }

    @Test
    fun theSentOtpSignsTheUserIn() {
        val (success, failure) = login(otpSent())
        assertNull(failure)
        assertEquals("success", success!!.optString("message"))
        assertTrue(AppPreferences.isLoggedIn())
        assertEquals("u_owner1", AppController.getInstance().id)
    }

    @Test
    fun aWrongOtpIsRefused() {
        val sent = otpSent()
        val (success, failure) = login(if (sent == "0000") "1111" else "0000")
        assertNull(success)
        assertEquals("Invalid OTP", failure)
        assertFalse(AppPreferences.isLoggedIn())
    }
}
