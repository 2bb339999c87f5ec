package com.selrezo.app.activities

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.models.City
import com.selrezo.app.utilities.AppPreferences
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14 (post a property): an empty name stops the first step with the screen's message; signed out, a known number opens the login with its ten digits (job 7). */
@RunWith(RobolectricTestRunner::class)
class PostPropertyStep1Test {
    @After
    fun realSpinnerSelectionOff() { System.clearProperty("robolectric.useRealSpinnerSelection") }

    private fun fillAndSave(name: String, phone: String = "9000000077"): NBPostPropertyDetailStep1 {
        // the screen's city listener sets the selection again: a device calls it on a change only, Robolectric by default on every set
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val step1 = Robolectric.buildActivity(NBPostPropertyDetailStep1::class.java).setup().get()
        step1.findViewById<EditText>(R.id.nameInput).setText(name)
        step1.findViewById<EditText>(R.id.emailInput).setText("meena@example.com")
        step1.findViewById<EditText>(R.id.phoneInput).setText(phone)
        step1.findViewById<Spinner>(R.id.city_spinner).setSelection(1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        step1.findViewById<View>(R.id.saveButton).performClick()
        return step1
    }

    @Test
    fun anEmptyNameShowsTheScreensMessage() {
        val step1 = fillAndSave("")
        assertEquals(View.VISIBLE, step1.findViewById<View>(R.id.name_error_tv).visibility)
        assertNull(shadowOf(step1).nextStartedActivity)
    }

    @Test
    fun aKnownNumberOpensTheLoginWithItsTenDigits() {
        val step1 = fillAndSave("Asha Rao", "9000000001")   // the field shows it as the country picker formats it, "90000 00001"
        val login = AppSignIn.opened(step1, NBSingleSignUpFlowActivity::class.java)
        assertNotNull(Finger.texts(login.window.decorView).toString(), Finger.shown(login.window.decorView, "9000000001"))
        Finger.tap(login.findViewById(R.id.signup_continue))
        AppSignIn.idleUntil { login.findViewById<View>(R.id.signup_otp).isShown || login.findViewById<View>(R.id.signup_error).isShown }
        assertTrue(login.findViewById<TextView>(R.id.signup_error).text.toString(), login.findViewById<View>(R.id.signup_otp).isShown)
    }

    /** For a resale listing, the first city the list offers is taken like any other. */
    @Test
    fun theFirstCityOfTheResaleListIsTaken() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        val step1 = Robolectric.buildActivity(NBPostPropertyDetailStep1::class.java).setup().get()
        step1.findViewById<View>(R.id.container_resale_property).performClick()
        step1.findViewById<EditText>(R.id.nameInput).setText("Asha Rao")
        step1.findViewById<EditText>(R.id.emailInput).setText("asha@example.com")
        step1.findViewById<EditText>(R.id.phoneInput).setText("9000000078")
        val cities = step1.findViewById<Spinner>(R.id.city_spinner)
        val first = AppPreferences.getCityNamesByCategory(City.Category.POST_PROPERTY_BUY).first()
        cities.setSelection((0 until cities.count).first { cities.getItemAtPosition(it) == first })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        step1.findViewById<View>(R.id.saveButton).performClick()
        assertEquals(View.GONE, step1.findViewById<View>(R.id.city_error_tv).visibility)
        AppSignIn.idleUntil { shadowOf(step1).peekNextStartedActivity() != null }   // the listing is sent on for that city
        assertEquals(first, AppPreferences.getSelectedCity().name)
    }
}
