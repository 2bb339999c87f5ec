package com.selrezo.app.activities

import android.view.View
import android.widget.TextView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.gem_pkg.gems_db.GemDatabase
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import sms.storage.SmsRecord

/** Job 27 (profile): the profile link shows the signed-in user with the verification state the backend holds, whose unverified email's link has a verification email sent; its logout signs the user out and empties the stored messages. (The avatar's path to the profile and the disguise OTP are SignUpFlowTest's.) */
@RunWith(RobolectricTestRunner::class)
class NBMyProfileActivityTest {
    @Test
    fun profileLinkShowsTheUserWhoseLogoutSignsOut() {
        AppSignIn.signIn("9000000002")
        val gems = GemDatabase.getDatabase(AppController.getInstance()).getGemDao()
        thread { gems.insert(SmsRecord("VM-SELRZO", "Your gems", 1L)) }.join()   // the database is not for the main thread
        fun latest(): SmsRecord? { var last: SmsRecord? = null; thread { last = runBlocking { gems.getLatest() } }.join(); return last }
        assertEquals("Your gems", latest()?.body)

        val profile = Robolectric.buildActivity(NBMyProfileActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/myprofile", NBMyProfileActivity::class.java)).setup().visible().get()
        assertEquals("Ravi Kumar", profile.findViewById<TextView>(R.id.name_property_detail).text.toString())
        val emailPrompt = profile.findViewById<View>(R.id.textview_email_verification_button)
        AppSignIn.idleUntil { emailPrompt.visibility == View.VISIBLE }
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(profile.findViewById<View>(R.id.textview_phone_verification).visibility, emailPrompt.visibility))
        Finger.tap(Finger.shown(profile.window.decorView, "Verify email")!!)   // the unverified email's link has a verification email sent
        AppSignIn.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Verification email sent to ravi@example.com", ShadowToast.getTextOfLatestToast())

        Finger.tap(profile.findViewById(R.id.button_logout_property_detail))
        AppSignIn.idleUntil { profile.isFinishing && latest() == null }
        assertEquals(11, shadowOf(profile).resultCode)
        assertFalse(AppController.getInstance().isLoggedIn)
        assertNull(latest())
    }

    /** Each field of the profile shows its own detail, the mobile number in the phone field and the email in the email field. */
    @Test
    fun profileShowsTheMobileAndTheEmailInTheirOwnFields() {
        AppSignIn.signIn("9000000002")
        val profile = Robolectric.buildActivity(NBMyProfileActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/myprofile", NBMyProfileActivity::class.java)).setup().visible().get()
        assertEquals(listOf("9000000002", "ravi@example.com"), listOf(R.id.textview_phone_property_detail, R.id.textview_email_property_detail).map { profile.findViewById<TextView>(it).text.toString() })
    }
}
