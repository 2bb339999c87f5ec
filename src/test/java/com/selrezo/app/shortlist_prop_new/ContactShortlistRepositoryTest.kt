package com.selrezo.app.shortlist_prop_new

import app.di.NetworkModule
import com.selrezo.app.shortlist_prop_new.data.ContactShortlistRepository
import com.selrezo.app.utilities.ApiUrls
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 12 (shortlist): a property marked through the app's Retrofit API shows in the user's shortlist until unmarked. */
@RunWith(RobolectricTestRunner::class)
class ContactShortlistRepositoryTest {
    private fun signIn(phone: String) {
        URL(ApiUrls.baseUrl + "api/v2/account/otp/send?phone=$phone").readText()
        val otp = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").getString("otp")
        val c = URL(ApiUrls.baseUrl + "api/v2/account/login/otp").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write("phone=$phone&otp=$otp".toByteArray()) }
        assertEquals(200, c.responseCode)
    }

    @Test
    fun markedPropertyIsShortlistedUntilUnmarked() = runBlocking {
        signIn("9000000002")
        val repository = ContactShortlistRepository(
            NetworkModule.provideCommonApi(NetworkModule.provideRetrofit(NetworkModule.provideOkHttpClient())))
        assertEquals(200, repository.doShortList("p_rent_1", "mark").statusCode)
        assertTrue(repository.getShortListedProperties(1, "RENT", "true", "").data.any { it.id == "p_rent_1" })
        repository.doShortList("p_rent_1", "unmark")
        assertFalse(repository.getShortListedProperties(1, "RENT", "true", "").data.any { it.id == "p_rent_1" })
    }
}
