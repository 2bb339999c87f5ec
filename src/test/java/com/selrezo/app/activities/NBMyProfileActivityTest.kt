package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.gem_pkg.gems_db.GemDatabase
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sms.storage.SmsRecord

/** Job 27 (profile): after an OTP login the profile shows the user, with the verification state the backend holds; its logout signs the user out and empties the stored messages; a new user logs in on the sign-up screen that the sign-in link opens, and the profile link then shows the user. */
@RunWith(RobolectricTestRunner::class)
class NBMyProfileActivityTest {
    @Test
    fun profileShowsTheSignedInUser() {
        AppSignIn.signIn("9000000002")
        val profile = Robolectric.buildActivity(NBMyProfileActivity::class.java).setup().get()
        assertEquals("Ravi Kumar", profile.findViewById<TextView>(R.id.name_property_detail).text.toString())
        val emailPrompt = profile.findViewById<View>(R.id.textview_email_verification_button)
        AppSignIn.idleUntil { emailPrompt.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, profile.findViewById<View>(R.id.textview_phone_verification).visibility)
        assertEquals(View.VISIBLE, emailPrompt.visibility)
    }

    @Test
    fun logoutSignsOutAndEmptiesTheStoredMessages() {
        AppSignIn.signIn("9000000002")
        val gems = GemDatabase.getDatabase(AppController.getInstance()).getGemDao()
        thread { gems.insert(SmsRecord("VM-SELRZO", "Your gems", 1L)) }.join()   // the database is not for the main thread
        fun latest(): SmsRecord? { var last: SmsRecord? = null; thread { last = runBlocking { gems.getLatest() } }.join(); return last }
        assertEquals("Your gems", latest()?.body)
        val profile = Robolectric.buildActivity(NBMyProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.button_logout_property_detail).performClick()
        AppSignIn.idleUntil { profile.isFinishing && latest() == null }
        assertEquals(11, shadowOf(profile).resultCode)
        assertFalse(AppController.getInstance().isLoggedIn)
        assertNull(latest())
    }

    /** The screen the splash opens for a link (over the home screen). */
    private fun openedFor(link: String): Intent {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", link)).setup().get()
        var opened: Intent? = null
        AppSignIn.idleUntil {
            opened = shadowOf(splash.application).nextStartedActivity ?: shadowOf(splash).nextStartedActivity
            opened != null && opened!!.component?.className != NBLauncherActivity::class.java.name
        }
        return opened!!
    }

    @Test
    fun profileLinkShowsTheUserWhoLoggedInOnTheSignUpScreen() {
        val signUp = Robolectric.buildActivity(NBSingleSignUpFlowActivity::class.java, openedFor("https://www.homeportal.example/socialSignIn?login=true")).setup().get()
        signUp.findViewById<TextView>(R.id.signup_phone).text = "9000000002"
        signUp.findViewById<View>(R.id.signup_continue).performClick()
        val otp = signUp.findViewById<TextView>(R.id.signup_otp)
        AppSignIn.idleUntil { otp.visibility == View.VISIBLE }
        otp.text = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=9000000002").readText()).getJSONObject("data").getString("otp")
        signUp.findViewById<View>(R.id.signup_continue).performClick()
        AppSignIn.idleUntil { signUp.isFinishing }
        val profile = Robolectric.buildActivity(NBMyProfileActivity::class.java, openedFor("https://www.homeportal.example/myprofile")).setup().get()
        assertEquals("Ravi Kumar", profile.findViewById<TextView>(R.id.name_property_detail).text.toString())
    }
}
