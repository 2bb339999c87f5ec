package com.selrezo.app.activities

import android.view.View
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The card checkout screen: a card payment the gateway stand-in leaves unpaid brings back the options with the failure banner. */
@RunWith(RobolectricTestRunner::class)
class JusPayActivityTest {
    @Test
    fun cardPaymentLeftUnpaidShowsFailure() {
        val screen = Robolectric.buildActivity(JusPayActivity::class.java).setup().get()
        screen.findViewById<TextView>(R.id.card_option).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.card_layout).visibility)
        screen.findViewById<TextView>(R.id.card_number).text = "4111111111111111"
        screen.findViewById<TextView>(R.id.card_name).text = "Asha Rao"
        screen.findViewById<TextView>(R.id.card_expiry_month).text = "12"
        screen.findViewById<TextView>(R.id.card_expiry_year).text = String.format("%02d", (Calendar.getInstance().get(Calendar.YEAR) + 2) % 100)
        screen.findViewById<TextView>(R.id.card_security_code).text = "123"
        screen.findViewById<TextView>(R.id.pay_button).performClick()
        val banner = screen.findViewById<View>(R.id.card_error_banner)
        AppSignIn.idleUntil { banner.visibility == View.VISIBLE }
        assertEquals("Failed to process your payment. Please try again!!", screen.findViewById<TextView>(R.id.card_error_text).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.payment_options_layout).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.card_layout).visibility)
        assertFalse(screen.isFinishing)
    }
}
