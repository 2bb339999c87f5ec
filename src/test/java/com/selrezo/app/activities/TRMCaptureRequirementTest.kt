package com.selrezo.app.activities

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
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

    /** The requirement's comment is sent and the screen closed before the backend answers: the answer that lands later finds no screen and is let be. */
    @Test
    fun aCommentAnsweredAfterTheScreenIsClosedIsLetBe() {
        val screen = Robolectric.buildActivity(TRMCaptureRequirementActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), TRMCaptureRequirementActivity::class.java).putExtra("type", 201).putExtra("rmCustomerId", "rm_cust_1")).setup().visible()
        screen.get().showCustomerIdFragment()   // the flow's last step, the comment
        shadowOf(Looper.getMainLooper()).idle()
        screen.get().findViewById<EditText>(R.id.comment_edit_text).setText("A 2 BHK near the metro")
        screen.get().findViewById<View>(R.id.submit_button).performClick()   // its click, with no idling after it: the answer must not land before the screen closes
        screen.pause().stop().destroy()
        idleUntil { URL(ApiUrls.baseUrl + "__stub/state").readText().contains("A 2 BHK near the metro") }   // the backend has the comment
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }   // and its answer lands
        assertTrue(screen.get().isDestroyed)
    }
}
