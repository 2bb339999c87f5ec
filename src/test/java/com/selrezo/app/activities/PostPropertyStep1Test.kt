package com.selrezo.app.activities

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.selrezo.app.AppController
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14 (post a property): the first step creates the listing on the backend and opens the details step; an empty name stops it with the screen's message. */
@RunWith(RobolectricTestRunner::class)
class PostPropertyStep1Test {
    @After
    fun realSpinnerSelectionOff() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    private fun fillAndSave(name: String): NBPostPropertyDetailStep1 {
        // the screen's city listener sets the selection again: a device calls it on a change only, Robolectric by default on every set
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val step1 = Robolectric.buildActivity(NBPostPropertyDetailStep1::class.java).setup().get()
        step1.findViewById<EditText>(R.id.nameInput).setText(name)
        step1.findViewById<EditText>(R.id.emailInput).setText("meena@example.com")
        step1.findViewById<EditText>(R.id.phoneInput).setText("9000000077")
        step1.findViewById<Spinner>(R.id.city_spinner).setSelection(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        step1.findViewById<View>(R.id.saveButton).performClick()
        return step1
    }

    @Test
    fun postedPropertyIsServedByTheBackend() {
        val step1 = fillAndSave("Meena")
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(step1).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val next = shadowOf(step1).nextStartedActivity
        assertEquals(NBPostPropertyDetailActivity::class.java.name, next.component!!.className)
        Robolectric.buildActivity(NBPostPropertyDetailActivity::class.java, next).setup()
        val id = AppController.getInstance().propertyId
        val served = JSONObject(URL(ApiUrls.propertyV3AltUrl + id).readText()).getJSONObject("data")
        assertEquals("RENT", served.getString("productType"))
        assertEquals(AppController.getInstance().userId, served.getString("ownerId"))
    }

    @Test
    fun anEmptyNameShowsTheScreensMessage() {
        val step1 = fillAndSave("")
        assertEquals(View.VISIBLE, step1.findViewById<View>(R.id.name_error_tv).visibility)
        assertNull(shadowOf(step1).nextStartedActivity)
    }
}
