package com.selrezo.app.activities

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The paid seeker's commercial rent requirement (type 205): the user taps the date choice, and with the date picker open the screen is turned (the activity recreated); the picker is shown again, not the app stopped. */
@RunWith(RobolectricTestRunner::class)
class TRMCaptureRequirementTest {
    @Test
    fun theDatePickerOpenAtATurnIsShownAgain() {
        val screen = Robolectric.buildActivity(TRMCaptureRequirementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TRMCaptureRequirementActivity::class.java).putExtra("type", 205)).setup().visible()
        screen.get().findViewById<View>(R.id.rent_date_button).performClick()   // its click: the stand-in layout leaves the choice no height to touch
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AppSignIn.topDialog() is DatePickerDialog)
        screen.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("${AppSignIn.topDialog()}", AppSignIn.topDialog() is DatePickerDialog && AppSignIn.topDialog()!!.ownerActivity === screen.get())
    }
}
