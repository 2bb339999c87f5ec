package com.selrezo.app.activities

import android.content.Intent
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppUtilities2
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 39 (home loan): a deposit loan for a rental is applied for with its deposit; an empty amount is refused on the form. */
@RunWith(RobolectricTestRunner::class)
class NBApplyLoanInfoActivityTest {
    private fun loanScreen(): NBApplyLoanInfoActivity {
        AppSignIn.signIn("9000000002")
        val detail = JSONObject(URL(ApiUrls.propertyV3Url + "p_rent_1?ui-desc=true").readText()).getJSONObject("data")
        val intent = Intent().putExtra("property", AppUtilities2.parsePropertyItem(detail))
        return Robolectric.buildActivity(NBApplyLoanInfoActivity::class.java, intent).setup().get()
    }

    private fun loans() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("loan/apply")?.length() ?: 0

    @Test
    fun depositLoanIsAppliedFor() {
        val screen = loanScreen()
        assertEquals("200000", screen.findViewById<TextView>(R.id.contact_amount).text.toString())
        screen.findViewById<TextView>(R.id.submit).performClick()
        AppSignIn.idleUntil { screen.isFinishing }
        assertTrue(screen.isFinishing)
        val loan = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("loan/apply").let { it.getJSONObject(it.length() - 1) }
        assertEquals("p_rent_1", loan.getString("propertyId"))
        assertEquals("200000", loan.getString("loanAmount"))
    }

    @Test
    fun emptyAmountIsRefused() {
        val screen = loanScreen()
        val before = loans()
        screen.findViewById<TextView>(R.id.contact_amount).text = ""
        screen.findViewById<TextView>(R.id.submit).performClick()
        assertEquals(screen.getString(R.string.validation_empty_amount), screen.findViewById<TextInputLayout>(R.id.contact_amount_layout).error.toString())
        assertFalse(screen.isFinishing)
        assertEquals(before, loans())
    }
}
