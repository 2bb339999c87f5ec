package com.selrezo.app.activities

import android.content.Intent
import android.view.View
import com.selrezo.app.R
import com.selrezo.app.AppSignIn
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppUtilities2
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Job 35 (reports): a wrong-information report is filed and goes on to the edit suggestions; with nothing chosen the screen asks for an option. */
@RunWith(RobolectricTestRunner::class)
class ReportAbuseActivityTest {
    private fun submit(vararg rows: Int): Pair<ReportAbuseActivity, Intent?> {
        val data = JSONObject(URL(ApiUrls.baseUrl + "api/v3/property/p_rent_1").readText()).getJSONObject("data")
        val intent = Intent(RuntimeEnvironment.getApplication(), ReportAbuseActivity::class.java).putExtra("property", AppUtilities2.parsePropertyItem(data))
        val screen = Robolectric.buildActivity(ReportAbuseActivity::class.java, intent).setup().get()
        for (row in rows) screen.findViewById<View>(row).performClick()
        screen.findViewById<View>(R.id.btsubmit).performClick()
        for (i in 1..60) shadowOf(screen).nextStartedActivity?.let { return screen to it } ?: run { Thread.sleep(50); ShadowLooper.idleMainLooper() }
        return screen to null
    }

    @Test
    fun reportGoesOnToSuggestEdits() {
        AppSignIn.signIn("9000000002")
        val next = submit(R.id.ll_bhk_type).second!!
        assertEquals(SuggestEditActivity::class.java.name, next.component!!.className)
        assertEquals(listOf(ReportAbuseActivity.AbuseCategory.BHK_TYPE), next.getSerializableExtra("options_selected"))
        assertTrue(next.getStringExtra("abuse_report_id")!!.isNotEmpty())
    }

    @Test
    fun nothingChosenAsksForAnOption() {
        assertNull(submit().second)
        assertEquals("Please enter at least one option", ShadowToast.getTextOfLatestToast())
    }
}
