package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.selrezo.app.R
import com.selrezo.app.AppSignIn
import com.selrezo.app.fragments.ContactVerificationFragment
import com.selrezo.app.utilities.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 18 (corporate offer): the company's tenant offer is shown; an employee who verified a work e-mail goes on to the plans, anyone else is asked to verify first. */
@RunWith(RobolectricTestRunner::class)
class CorporatePlanOfferActivityTest {
    private fun offerScreen(phone: String): CorporatePlanOfferActivity {
        AppSignIn.signIn(phone)
        val screen = Robolectric.buildActivity(CorporatePlanOfferActivity::class.java, Intent().putExtra("company", "acmecorp")).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (screen.findViewById<View>(R.id.tenant_card_view).visibility != View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(screen.findViewById<TextView>(R.id.tenant_card_discounted_price).text.endsWith(" 999"))
        screen.findViewById<View>(R.id.relax_tenant_primary_action_button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun onlyVerifiedEmployeesBuyDirectly() {
        val stranger = offerScreen("9000000002")
        assertNotNull(stranger.supportFragmentManager.fragments.firstOrNull { it is ContactVerificationFragment })
        val employee = offerScreen("9000000001")
        // with the default configuration the tenant plans are the hybrid plans page
        assertEquals(AppPreferences.getPlanUrls().nb_residential_tenant_url, shadowOf(employee).nextStartedActivity.getStringExtra("url"))
    }
}
