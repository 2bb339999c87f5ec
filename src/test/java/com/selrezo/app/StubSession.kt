package com.selrezo.app

import com.selrezo.app.utilities.ApiUrls
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals

/** Test helper: signs a phone number in on the stub backend with the OTP that it sent (as the login screen does). */
object StubSession {
    fun signIn(phone: String) {
        URL(ApiUrls.baseUrl + "api/v2/account/otp/send?phone=$phone").readText()
        val otp = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").getString("otp")
        val c = URL(ApiUrls.baseUrl + "api/v2/account/login/otp").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("phone=$phone&otp=$otp".toByteArray()) }
        assertEquals(200, c.responseCode)
    }
}
