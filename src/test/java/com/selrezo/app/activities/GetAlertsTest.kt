package com.selrezo.app.activities

import android.os.Looper
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.AppSignIn
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 17 (property alerts, requirements): an alert for a locality is stored and listed among the user's subscriptions; an empty name, or a requirement without locality, is stopped with the screen's message. */
@RunWith(RobolectricTestRunner::class)
class GetAlertsTest {
    @After
    fun realSpinnerSelectionOff() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    private fun subscribed() = JSONObject(URL(ApiUrls.subscribedRequirementUrl).openConnection().apply { setRequestProperty("Cookie", AppSignIn.cookie()) }.getInputStream().reader().readText()).getJSONArray("data")

    @Before
    fun signIn() = AppSignIn.signIn("9000000002")

    private fun submit(name: String): NBGetAlertsActivity {
        AppController.getInstance().productCategory = 201
        AppController.getInstance().localityName = "Koramangala"
        AppController.getInstance().localityId = "loc_koramangala"
        val screen = Robolectric.buildActivity(NBGetAlertsActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.nameEdittext).setText(name)
        screen.findViewById<EditText>(R.id.emailEdittext).setText("ravi@example.com")
        screen.findViewById<EditText>(R.id.phoneEdittext).setText("9000000002")
        screen.findViewById<android.view.View>(R.id.submitButton).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (name.isNotEmpty() && !screen.isFinishing && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return screen
    }

    @Test
    fun alertIsListedAmongSubscriptions() {
        val before = subscribed().length()
        assertTrue(submit("Ravi").isFinishing)
        val alerts = subscribed()
        assertEquals(before + 1, alerts.length())
        val alert = alerts.getJSONObject(alerts.length() - 1)
        assertEquals("loc_koramangala", alert.getString("localityId"))
        assertEquals("RENT", alert.getString("productType"))
    }

    @Test
    fun anEmptyNameShowsTheScreensMessage() {
        val before = subscribed().length()
        val screen = submit("")
        assertEquals(screen.getString(R.string.msg_name_empty), screen.findViewById<TextInputLayout>(R.id.nameInputLayout).error)
        assertFalse(screen.isFinishing)
        assertEquals(before, subscribed().length())
    }

    @Test
    fun aRequirementWithoutLocalityIsRefused() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")   // as on a device: the city listener's own setSelection is no change
        val screen = Robolectric.buildActivity(PostUrRequirementActivity::class.java).setup().get()
        screen.findViewById<android.view.View>(R.id.submitButton).performClick()
        assertEquals("Please select any locality", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
    }
}
