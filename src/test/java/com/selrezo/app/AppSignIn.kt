package com.selrezo.app

import android.os.Looper
import callbacks2.LoginHandler
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AuthApi
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Test helper: signs a phone number in through the app's own OTP login (AuthApi), so the app holds the user as signed in. */
object AppSignIn {
    fun signIn(phone: String) {
        URL(ApiUrls.baseUrl + "api/v2/account/otp/send?phone=$phone").readText()
        val otp = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").getString("otp")
        var done = false
        AuthApi.verifyOtp(true, hashMapOf("phone" to phone, "otp" to otp), object : LoginHandler() {
            override fun onLoginSuccess(data: JSONObject) {
                super.onLoginSuccess(data)
                done = true
            }
        })
        idleUntil { done }
        assertTrue(AppController.getInstance().loggedIn)
    }

    /** The session cookie that the app's HTTP client keeps since the login, for a test's own calls as the signed-in user. */
    fun cookie() = AppController.getInstance().httpClient.cookieStore.cookies.joinToString("; ") { "${it.name}=${it.value}" }

    /** Runs the main looper until the condition holds (Volley answers on it), at most 10 s. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
