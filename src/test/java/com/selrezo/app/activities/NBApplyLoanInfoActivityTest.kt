/*
 * Each test signs a user in, opens a rental's detail page from its link and waits for the page to
 * load. It then taps the loan button and builds the loan form from the intent that tap started.
 * One test submits the prefilled amount and finds the newest loan/apply entry in the stub's state.
 * The other clears the amount and checks that the form shows its error, stays open and adds no
 * entry.
 */
package com.selrezo.app.activities

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 39 (home loan): from a rental's page (its link), Apply Loan opens the form, and a deposit loan is applied for with its deposit; an empty amount is refused on the form. */
@RunWith(RobolectricTestRunner::class)
class NBApplyLoanInfoActivityTest {
    /** Opens the rental's page from its link through the splash and taps its Apply Loan button. */
    private fun loanScreen(): NBApplyLoanInfoActivity {
        AppSignIn.signIn("9000000002")
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page")), PropertyInDetailActivity::class.java)).setup().get()
        // The title turning non-empty is the sign that the listing has loaded, so the loan button
        // is only tapped after that.
        AppSignIn.idleUntil { details.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        Finger.tap(details.findViewById(R.id.btnCheckEMIEligibility))
        // The form is built from the very intent the button started, so it carries whatever extras
        // the details page put on it.
        return Robolectric.buildActivity(NBApplyLoanInfoActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
    }

    /**
     * Yields 0 when the stub's state holds no loan/apply array yet.
     */
    private fun loans() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("loan/apply")?.length() ?: 0

    @Test
    fun depositLoanIsAppliedFor() {
        val screen = loanScreen()
        // The deposit arrives prefilled, with nothing typed.
        assertEquals("200000", screen.findViewById<TextView>(R.id.contact_amount).text.toString())
        Finger.tap(screen.findViewById(R.id.submit))
        AppSignIn.idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // The last entry is read because loans stored earlier in the run stay in the stub's state.
        val loan = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("loan/apply").let { it.getJSONObject(it.length() - 1) }
        assertEquals("p_rent_1", loan.getString("propertyId"))
        assertEquals("200000", loan.getString("loanAmount"))
    }

    @Test
    fun emptyAmountIsRefused() {
        val screen = loanScreen()
        // Counted before the submit, so any entry that this tap added would change the count.
        val before = loans()
        screen.findViewById<TextView>(R.id.contact_amount).text = ""
        Finger.tap(screen.findViewById(R.id.submit))
        assertEquals(screen.getString(R.string.validation_empty_amount), screen.findViewById<TextInputLayout>(R.id.contact_amount_layout).error.toString())
        assertFalse(screen.isFinishing)
        assertEquals(before, loans())
    }
}
