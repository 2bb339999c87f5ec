/*
 * Starts a StubServer and builds NotContactedApi with Retrofit over OkHttp, which sends the
 * current session cookie on each call. It logs in and shortlists p_rent_1 with raw form POSTs,
 * checks the repository lists the property, then marks it contacted and checks that it is gone.
 * The session field is shared by the raw posts and the Retrofit client. The server is stopped
 * whether or not an assert fails.
 */
package calllogsdata

import app.calllogs.NotContactedApi
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import stubserver.StubServer

/** Job 29 (call logs): the properties a tenant shortlisted but has not contacted yet, fetched from the backend. */
class CallLogsListRepositoryTest {
    /**
     * The name=value pair of the last Set-Cookie seen; it stays empty until the login answer sets
     * it.
     */
    private var session = ""

    /**
     * Posts a form with the current cookie, requires HTTP 200, and keeps any new session cookie
     * for the calls after it.
     */
    private fun post(url: String, form: String) {
        val c = URL(url).openConnection() as HttpURLConnection
        c.setRequestProperty("Cookie", session)
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(200, c.responseCode)
        // substringBefore(';') drops the cookie's attributes and keeps only name=value; only the
        // first Set-Cookie header is read.
        c.getHeaderField("Set-Cookie")?.let { session = it.substringBefore(';') }
        c.inputStream.close()
    }

    @Test
    fun shortlistedPropertyIsListedUntilContacted() {
        val server = StubServer.start(0)
        try {
            val base = server.baseUrl()
            // as app/di/NetworkModule builds it: Gson converter on the backend's base URL, the session's cookie on each call
            val client = OkHttpClient.Builder().addInterceptor { it.proceed(it.request().newBuilder().header("Cookie", session).build()) }.build()
            val api = Retrofit.Builder().baseUrl(base).addConverterFactory(GsonConverterFactory.create()).client(client).build()
                .create(NotContactedApi::class.java)
            val repository = CallLogsListRepository(api)
            post(base + "api/v1/account/login/password", "phone=9000000002&password=tenant123")
            post(base + "api/v1/activity/shortlist/p_rent_1/mark", "")

            // body() is the parsed response; the !! fails the test on an empty body.
            val before = runBlocking { repository.fetchNotContactedList() }.body()!!
            assertEquals(200, before.statusCode)
            assertTrue(before.responseBody!!.notContactedPropertyList!!.any { it.propertyId == "p_rent_1" })

            // Contacting the property through the v3 endpoint is what should take it off the
            // not-contacted list.
            post(base + "api/v3/activity/contact/p_rent_1", "")
            val after = runBlocking { repository.fetchNotContactedList() }.body()!!
            assertFalse(after.responseBody!!.notContactedPropertyList!!.any { it.propertyId == "p_rent_1" })
        } finally {
            server.stop()
        }
    }
}
