package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.fragments.ContactDialogFragment
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 35 (reports): on a property page opened from its link (its rent shown with the rupee sign), the wrong-information link opens the report; with nothing ticked it asks for an option, and the reason ticked is the one the backend gets before the edit suggestions open (asking for that reason's value alone), whose sending thanks the user (its dialog reads its words); the page's own wrong-information link opens the report screen with that reason ticked. */
@RunWith(RobolectricTestRunner::class)
class ReportAbuseActivityTest {
    /** The screen of this class that the app started (other screens may have been started before it). */
    private fun started(screen: Class<*>): Intent? {
        var found: Intent? = null
        AppSignIn.idleUntil { found = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.component?.className == screen.name }; found != null }
        return found
    }

    @Test
    fun theReasonTickedIsTheOneReported() {
        AppSignIn.signIn("9000000002")
        val page = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page", PropertyInDetailActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { page.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        assertEquals("₹35,000", page.findViewById<TextView>(R.id.priceValue).text.toString())   // the rent, with the rupee sign
        Finger.tap(page.findViewById(R.id.tv_wrong_information_report))
        val reportIntent = started(ReportAbuseActivity::class.java)!!
        val report = Robolectric.buildActivity(ReportAbuseActivity::class.java, reportIntent).setup().visible().get()
        Finger.tap(report.findViewById(R.id.btsubmit))
        assertEquals("Please enter at least one option", ShadowToast.getTextOfLatestToast())
        Finger.tap(report.findViewById<View>(R.id.ll_bhk_type))
        Finger.tap(report.findViewById(R.id.btsubmit))
        val next = started(SuggestEditActivity::class.java)
        val sent = JSONObject(URL(ApiUrls.abuseReportNewUrl).readText()).getJSONArray("data").let { it.getJSONObject(it.length() - 1) }
        assertEquals(listOf("p_rent_1", next?.getStringExtra("abuse_report_id")), listOf(sent.getString("propertyId"), sent.getString("abuseReportId")))
        assertEquals(listOf("BHK_TYPE"), JSONObject(sent.getString("newReport")).keys().asSequence().toList())

        val edit = Robolectric.buildActivity(SuggestEditActivity::class.java, next).setup().visible().get()
        // it asks only for the reported BHK type: the rent, deposit, price, plot area and other fields stay hidden
        assertEquals(listOf(true, false, false, false, false, false), listOf(R.id.bhk_spinner, R.id.et_rent, R.id.et_deposit, R.id.et_price,
            R.id.et_plot_area, R.id.et_other).map { edit.findViewById<View>(it).isShown })
        Finger.tap(edit.findViewById(R.id.btn_submit))   // the edits sent: the thank-you dialog reads its words
        var thanks: List<String> = emptyList()
        AppSignIn.idleUntil { thanks = edit.supportFragmentManager.fragments.filterIsInstance<ContactDialogFragment>().firstOrNull()?.dialog?.window?.decorView?.let { Finger.texts(it) }.orEmpty().filter { it.isNotBlank() }; thanks.isNotEmpty() }
        assertTrue(thanks.toString(), thanks.any { it.startsWith("Thank you") })

        Finger.tap(Finger.shown(page.window.decorView, "Some information here is wrong")!!)   // the page's own wrong-information link
        val wrong = Robolectric.buildActivity(NBReportPropertyActivity::class.java, started(NBReportPropertyActivity::class.java)).setup().visible().get()
        assertTrue(wrong.findViewById<RadioButton>(R.id.nb_report_property_wrong_radio).isChecked)
    }

    /** On the edit suggestions for a reported rent and a note, the user clears the rent and types the note; the report sent still holds the note (and the deposit). */
    @Test
    fun aClearedRentStillSendsTheNote() {
        AppSignIn.signIn("9000000746")
        val page = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page", PropertyInDetailActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { page.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        Finger.tap(page.findViewById(R.id.tv_wrong_information_report))
        val report = Robolectric.buildActivity(ReportAbuseActivity::class.java, started(ReportAbuseActivity::class.java)!!).setup().visible().get()
        Finger.tap(report.findViewById<View>(R.id.ll_rent))
        Finger.tap(report.findViewById<View>(R.id.ll_other))
        Finger.tap(report.findViewById(R.id.btsubmit))
        val edit = Robolectric.buildActivity(SuggestEditActivity::class.java, started(SuggestEditActivity::class.java)).setup().visible().get()
        edit.findViewById<EditText>(R.id.et_rent).setText("")
        edit.findViewById<EditText>(R.id.et_other).setText("The rent asked is higher")
        Finger.tap(edit.findViewById(R.id.btn_submit))
        AppSignIn.idleUntil { edit.supportFragmentManager.fragments.any { it is ContactDialogFragment } }
        val sent = JSONObject(URL(ApiUrls.abuseReportNewUrl).readText()).getJSONArray("data").let { it.getJSONObject(it.length() - 1) }
        val edits = JSONObject(sent.getString("newReport"))
        assertEquals(listOf("DEPOSIT", "OTHER", "RENT"), edits.keys().asSequence().sorted().toList())
        assertEquals("The rent asked is higher", edits.getString("OTHER"))
    }

    /** On a plot's page, the report with only the plot area ticked sends that reason. */
    @Test
    fun aPlotsAreaTickedIsTheOneReported() {
        AppSignIn.signIn("9000000481")
        val page = Robolectric.buildActivity(PlotInDetailActivity::class.java, AppSignIn.openLink(ApiUrls.baseUrl + "property/plot/bangalore/whitefield/p_plot_1/detail", PlotInDetailActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { page.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        Finger.tap(page.findViewById(R.id.tv_wrong_information_report))
        val report = Robolectric.buildActivity(ReportAbuseActivity::class.java, started(ReportAbuseActivity::class.java)!!).setup().visible().get()
        Finger.tap(report.findViewById<View>(R.id.ll_plot_area))
        Finger.tap(report.findViewById(R.id.btsubmit))
        started(SuggestEditActivity::class.java)
        val sent = JSONObject(URL(ApiUrls.abuseReportNewUrl).readText()).getJSONArray("data").let { it.getJSONObject(it.length() - 1) }
        assertEquals(listOf("p_plot_1", listOf("PLOT_AREA")), listOf(sent.getString("propertyId"), JSONObject(sent.getString("newReport")).keys().asSequence().toList()))
    }

    /** The page's own wrong-information link opens the report screen with that reason ticked; the user ticks "Owner is a broker" instead and submits: the backend's report has the reason ticked, not the link's. */
    @Test
    fun theRadioTickedIsTheReportedType() {
        AppSignIn.signIn("9000000747")
        val page = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page", PropertyInDetailActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { page.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        Finger.tap(Finger.shown(page.window.decorView, "Some information here is wrong")!!)
        val report = Robolectric.buildActivity(NBReportPropertyActivity::class.java, started(NBReportPropertyActivity::class.java)).setup().visible().get()
        Finger.tap(report.findViewById<RadioButton>(R.id.report_property_broker_radio))
        Finger.tap(report.findViewById(R.id.nb_report_property_submit_button))
        AppSignIn.idleUntil { report.isFinishing }
        val sent = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("public/p_rent_1/report").let { it.getJSONObject(it.length() - 1) }
        assertEquals(listOf("9000000747", "BROKER"), listOf(sent.getString("phone"), sent.getString("type")))
    }
}
