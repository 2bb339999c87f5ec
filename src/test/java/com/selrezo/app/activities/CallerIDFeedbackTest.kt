package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import androidx.startup.InitializationProvider
import com.selrezo.app.models.ContactInterest
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 30 (caller ID): closing the feedback card after a call with a contacted owner stores the call (caller_id_info) and syncs it. */
@RunWith(RobolectricTestRunner::class)
class CallerIDFeedbackTest {
    private fun records() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("caller_id_records") ?: JSONArray()

    @Test
    fun callFeedbackIsSynced() {
        AppPreferences.setUserId("u_tenant1")
        // as the app starts on a device: the startup provider initialises WorkManager (Robolectric creates providers only when asked)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.selrezo.app.androidx-startup")
        val owner = ContactInterest("p_rent_1", "2 BHK in Koramangala", "u_owner1", "Asha Rao", "9000000001", "asha@example.com",
            ContactInterest.PersonType.OWNER, "1736300000000")
        val intent = Intent(RuntimeEnvironment.getApplication(), CallerIDFeedbackActivity::class.java)
            .putExtra("contactInterest", owner).putExtra("logger", "DIALER").putExtra("callStatus", "PICKED").putExtra("duration", 42)
        Robolectric.buildActivity(CallerIDFeedbackActivity::class.java, intent).setup().get().onBackPressed()
        val end = System.currentTimeMillis() + 10_000
        while (records().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val call = records().getJSONObject(0)
        assertEquals("u_tenant1", call.getString("caller_id"))
        assertEquals("u_owner1", call.getString("receiver_id"))
        assertEquals("NA", call.getString("call_feedback"))
    }
}
