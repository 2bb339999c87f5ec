package com.selrezo.app.activities

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import com.selrezo.app.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 14 (post a property): an empty name stops the first step with the screen's message. */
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
    fun anEmptyNameShowsTheScreensMessage() {
        val step1 = fillAndSave("")
        assertEquals(View.VISIBLE, step1.findViewById<View>(R.id.name_error_tv).visibility)
        assertNull(shadowOf(step1).nextStartedActivity)
    }
}
