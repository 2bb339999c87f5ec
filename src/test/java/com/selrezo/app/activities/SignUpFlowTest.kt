package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.fragments.DisguiseOtpDialog
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Jobs 26/27 (sign up, log in, profile): from the home's avatar, a new number signs up with name and email (a wrong OTP refused) and the avatar then opens the profile showing them; a disguised account gets the disguise OTP dialog, which sends its OTP and verifies the account with it, so that a link then opens its property. */
@RunWith(RobolectricTestRunner::class)
class SignUpFlowTest {
    private fun home(): NBLauncherActivity {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        return Robolectric.buildActivity(NBLauncherActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    }

    private fun tapAvatar(home: NBLauncherActivity): Intent {
        Finger.tap(home.findViewById(R.id.imgAvatar))
        return shadowOf(home).nextStartedActivity
    }

    /** Types the phone into the login that the avatar opens and continues to the OTP step; returns the screen and the OTP sent. */
    private fun loginUpToOtp(home: NBLauncherActivity, phone: String, name: String? = null, email: String? = null): Pair<NBSingleSignUpFlowActivity, String> {
        val login = tapAvatar(home)
        assertEquals(NBSingleSignUpFlowActivity::class.java.name, login.component?.className)
        val screen = Robolectric.buildActivity(NBSingleSignUpFlowActivity::class.java, login).setup().get()
        screen.findViewById<EditText>(R.id.signup_phone).setText(phone)
        Finger.tap(screen.findViewById(R.id.signup_continue))
        if (name != null) {
            val nameInput = screen.findViewById<EditText>(R.id.signup_name)
            AppSignIn.idleUntil { nameInput.isShown }
            Finger.tap(screen.findViewById(R.id.signup_continue))   // no name yet: the error says what is missing
            assertEquals("Please enter your name", screen.findViewById<TextView>(R.id.signup_error).text.toString())
            nameInput.setText(name)
            screen.findViewById<EditText>(R.id.signup_email).setText(email)
            Finger.tap(screen.findViewById(R.id.signup_continue))
        }
        AppSignIn.idleUntil { screen.findViewById<EditText>(R.id.signup_otp).isShown }
        return screen to JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").getString("otp")
    }

    private fun enterOtp(screen: NBSingleSignUpFlowActivity, otp: String) {
        screen.findViewById<EditText>(R.id.signup_otp).setText(otp)
        Finger.tap(screen.findViewById(R.id.signup_continue))
    }

    @Test
    fun aNewNumberSignsUpAndTheAvatarThenOpensItsProfile() {
        val home = home()
        val (screen, otp) = loginUpToOtp(home, "9812300456", "Nisha Verma", "nisha@example.com")
        enterOtp(screen, if (otp == "000000") "111111" else "000000")
        val error = screen.findViewById<TextView>(R.id.signup_error)
        AppSignIn.idleUntil { error.isShown }
        assertEquals("Invalid OTP", error.text.toString())
        assertFalse(screen.isFinishing)
        enterOtp(screen, otp)
        AppSignIn.idleUntil { screen.isFinishing }

        val opened = tapAvatar(home)
        assertEquals(NBMyProfileActivity::class.java.name, opened.component?.className)
        val profile = Robolectric.buildActivity(NBMyProfileActivity::class.java, opened).setup().get()
        assertEquals("Nisha Verma", profile.findViewById<TextView>(R.id.name_property_detail).text.toString())
        val shown = mutableListOf<String>()
        fun collect(v: View) { if (v is TextView && v.isShown) shown += v.text.toString(); if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i)) }
        collect(profile.window.decorView)
        assertTrue(shown.toString(), shown.contains("nisha@example.com") && shown.contains("9812300456"))
    }

    @Test
    fun aDisguisedAccountGetsTheDisguiseOtpDialog() {
        val (screen, otp) = loginUpToOtp(home(), "9000000041")
        enterOtp(screen, otp)
        AppSignIn.idleUntil { screen.supportFragmentManager.findFragmentByTag("DISGUISE")?.isAdded == true }
        val dialog = screen.supportFragmentManager.findFragmentByTag("DISGUISE") as DisguiseOtpDialog
        assertFalse(screen.isFinishing)
        // the dialog's own OTP is sent, and the right one verifies the account
        AppSignIn.idleUntil { ShadowToast.getTextOfLatestToast()?.startsWith("OTP is sent to") == true }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("OTP is sent to"))
        val sent = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=9000000041").readText()).getJSONObject("data").getString("otp")
        val input = dialog.requireView().findViewById<EditText>(R.id.otp_input)
        Finger.tap(input)
        input.setText(sent)
        Finger.tap(dialog.requireView().findViewById(R.id.submit_button))
        AppSignIn.idleUntil { ShadowToast.getTextOfLatestToast() == "Dialog verified" }
        assertEquals("Dialog verified", ShadowToast.getTextOfLatestToast())
        // the next start (which asks the backend) no longer takes the account as disguised: a property link then opens the property
        home()
        val next = AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page", PropertyInDetailActivity::class.java)
        assertEquals(PropertyInDetailActivity::class.java.name, next.component?.className)
    }

    /** The disguise OTP dialog on the login screen closes when the account is marked no longer disguised (the hide-popup event) while it is shown. */
    @Test
    fun theDisguiseOtpDialogClosesWhenTheAccountIsNoLongerDisguised() {
        AppSignIn.signIn("9812300477")
        val screen = Robolectric.buildActivity(NBSingleSignUpFlowActivity::class.java).setup().get()
        screen.onDisguisedUser()
        AppSignIn.idleUntil { screen.supportFragmentManager.findFragmentByTag("DISGUISE")?.isAdded == true }
        val dialog = screen.supportFragmentManager.findFragmentByTag("DISGUISE") as DisguiseOtpDialog
        assertTrue(dialog.dialog!!.isShowing)
        AppPreferences.setUserField("isUserDisguiseOrNC", false)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isAdded)
        assertEquals(null, AppSignIn.topDialog())
    }
}
