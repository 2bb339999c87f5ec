package com.selrezo.app.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.fragments.ContactVerificationFragment
import com.selrezo.app.AppController
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 18 (tenant plans), from a company's offer link through the splash: the offer shows the company's tenant price; tapping buy takes a verified employee on to the tenant plans, anyone else to the work e-mail check (also opened with the address typed beside Get Started), which refuses wrong codes, sends a fresh SMS code when asked and, with the codes sent, unlocks the offer and hides the e-mail field (also when the link is opened again). */
@RunWith(RobolectricTestRunner::class)
class CorporatePlanOfferActivityTest {
    private fun openOffer(phone: String): CorporatePlanOfferActivity {
        AppSignIn.signIn(phone)
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/corporate/offers/acmecorp")).setup().get()
        val screen = AppSignIn.opened(splash, CorporatePlanOfferActivity::class.java)
        AppSignIn.idleUntil { screen.findViewById<View>(R.id.tenant_card_view).isShown }
        assertTrue(screen.findViewById<TextView>(R.id.tenant_card_discounted_price).text.endsWith(" 999"))
        return screen
    }

    private fun tapBuyOnOffer(phone: String) = openOffer(phone).also { Finger.tap(it.findViewById(R.id.relax_tenant_primary_action_button)) }

    @Test
    fun onlyVerifiedEmployeesBuyDirectly() {
        val stranger = tapBuyOnOffer("9000000002")
        assertNotNull(stranger.supportFragmentManager.fragments.firstOrNull { it is ContactVerificationFragment })
        val employee = tapBuyOnOffer("9000000001")
        // with the default configuration the tenant plans are the hybrid plans page
        assertEquals(AppPreferences.getPlanUrls().nb_residential_tenant_url, shadowOf(employee).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun getStartedBesideTheWorkEmailOpensTheCheckWithIt() {
        val offer = openOffer("9000000719")
        offer.findViewById<EditText>(R.id.corporate_email_edittext).apply { Finger.tap(this) }.setText("9000000719@acmecorp.example")
        val getStarted = offer.findViewById<TextView>(R.id.get_started_email_text)
        assertEquals("Get Started", getStarted.text.toString())
        Finger.tap(getStarted)
        val check = offer.supportFragmentManager.fragments.first { it is ContactVerificationFragment } as ContactVerificationFragment
        assertEquals("9000000719@acmecorp.example", check.dialog!!.window!!.decorView.findViewById<EditText>(R.id.emailInput).text.toString())
    }

    @Test
    fun workEmailCheckTakesOnlyTheCodesSentThenUnlocksTheOffer() {
        val offer = tapBuyOnOffer("9000000718")
        val check = offer.supportFragmentManager.fragments.first { it is ContactVerificationFragment } as ContactVerificationFragment
        val root = check.dialog!!.window!!.decorView
        fun field(id: Int) = root.findViewById<EditText>(id)
        // each field is tapped, then typed into; the e-mail field offers the company's domain
        fun type(id: Int, text: String) = field(id).apply { Finger.tap(this) }.setText(text)
        type(R.id.nameInput, "Tara Sen")
        Finger.tap(field(R.id.emailInput))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("@acmecorp.example", field(R.id.emailInput).text.toString())
        type(R.id.emailInput, "9000000718@acmecorp.example")   // a work address holding the phone number
        type(R.id.phoneInput, "9000000718")
        Finger.tap(Finger.shown(root, "Verify")!!)
        AppSignIn.idleUntil { Finger.shown(root, "Activate") != null }
        assertNotNull(Finger.shown(root, "We have sent a code to 9000000718@acmecorp.example"))
        // the codes sent (read as the user reads them from the mail and the SMS)
        fun sent(to: String) = JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$to").readText()).getJSONObject("data").getString("otp")
        // the SMS code typed as the e-mail code too: refused, the offer stays locked
        type(R.id.emailOtpInput, sent("9000000718"))
        type(R.id.phoneOtpInput, sent("9000000718"))
        Finger.tap(Finger.shown(root, "Activate")!!)
        AppSignIn.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The codes do not match, please check them or ask for new ones", ShadowToast.getTextOfLatestToast())
        assertTrue(check.dialog!!.isShowing)
        assertEquals("Get Started", offer.findViewById<TextView>(R.id.relax_tenant_primary_action_button).text.toString())
        // a new SMS code asked for: the phone gets a fresh one, the one typed below
        val first = sent("9000000718")
        Finger.tap(Finger.shown(root, "Resend SMS code")!!)
        AppSignIn.idleUntil { sent("9000000718") != first }
        assertNotEquals(first, sent("9000000718"))
        type(R.id.emailOtpInput, sent("9000000718@acmecorp.example"))
        type(R.id.phoneOtpInput, sent("9000000718"))
        Finger.tap(Finger.shown(root, "Activate")!!)
        AppSignIn.idleUntil { !check.isAdded }
        assertEquals("Buy", offer.findViewById<TextView>(R.id.relax_tenant_primary_action_button).text.toString())
        assertFalse(offer.findViewById<View>(R.id.corporate_email_edittext).isShown)   // the work e-mail field is gone
        // opened again after a restart (no flag in memory): the server's record unlocks it
        AppController.getInstance().corporateVerified = false
        val again = tapBuyOnOffer("9000000718")
        assertNull(again.supportFragmentManager.fragments.firstOrNull { it is ContactVerificationFragment })
        assertEquals("Buy", again.findViewById<TextView>(R.id.relax_tenant_primary_action_button).text.toString())
    }
}
