package com.selrezo.app.fragments

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSingleSignUpFlowActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The welcome dialog shown over a screen other than the home (no launcher running): its sign-up opens the sign-up screen from that screen and closes the dialog. */
@RunWith(RobolectricTestRunner::class)
class WelcomeUserDialogTest {
    @Test
    fun signUpOpensTheSignUpScreenWithoutTheHome() {
        AppSignIn.signIn("9000000002")
        NBLauncherActivity.instance = null // the home is not running
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().visible().get()
        val dialog = WelcomeUserDialog()
        dialog.show(screen.supportFragmentManager, "welcome")
        shadowOf(Looper.getMainLooper()).idle()
        Finger.tap(dialog.requireView().findViewById(R.id.sign_up_btn))
        assertEquals(NBSingleSignUpFlowActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        assertFalse(dialog.isAdded)
    }
}
