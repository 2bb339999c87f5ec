package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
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

/** Job 18 (tenant plans), from a company's offer link through the splash: the offer shows the company's tenant price; tapping buy takes a verified employee on to the tenant plans, anyone else to the work e-mail check. */
@RunWith(RobolectricTestRunner::class)
class CorporatePlanOfferActivityTest {
    private fun tapBuyOnOffer(phone: String): CorporatePlanOfferActivity {
        AppSignIn.signIn(phone)
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/corporate/offers/acmecorp")).setup().get()
        val screen = AppSignIn.opened(splash, CorporatePlanOfferActivity::class.java)
        AppSignIn.idleUntil { screen.findViewById<View>(R.id.tenant_card_view).isShown }
        assertTrue(screen.findViewById<TextView>(R.id.tenant_card_discounted_price).text.endsWith(" 999"))
        Finger.tap(screen.findViewById(R.id.relax_tenant_primary_action_button))
        return screen
    }

    @Test
    fun onlyVerifiedEmployeesBuyDirectly() {
        val stranger = tapBuyOnOffer("9000000002")
        assertNotNull(stranger.supportFragmentManager.fragments.firstOrNull { it is ContactVerificationFragment })
        val employee = tapBuyOnOffer("9000000001")
        // with the default configuration the tenant plans are the hybrid plans page
        assertEquals(AppPreferences.getPlanUrls().nb_residential_tenant_url, shadowOf(employee).nextStartedActivity.getStringExtra("url"))
    }
}
