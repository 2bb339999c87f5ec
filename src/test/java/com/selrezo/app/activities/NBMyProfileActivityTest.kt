package com.selrezo.app.activities

import android.view.View
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 27 (profile): after an OTP login the profile shows the user, with the verification state the backend holds. */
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
}
