package com.selrezo.app.fragments

import android.widget.Button
import androidx.fragment.app.FragmentActivity
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 25 (home services): a painting lead is sent for the user's city and the user is told it is registered. */
@RunWith(RobolectricTestRunner::class)
class PaintingServiceDialogFragmentTest {
    @Test
    fun paintingLeadIsRegistered() {
        AppSignIn.signIn("9000000001")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = PaintingServiceDialogFragment.newInstance("", "")
        dialog.show(host.supportFragmentManager, "")
        host.supportFragmentManager.executePendingTransactions()
        dialog.requireView().findViewById<Button>(R.id.btnSubmit).performClick()
        AppSignIn.idleUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Your query for painting services is registered. Our team will get in touch with you soon.", ShadowToast.getTextOfLatestToast())
        val lead = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("home_services").let { it.getJSONObject(it.length() - 1) }
        assertEquals("HS_PAINTING_LEAD", lead.getString("leadType"))
        assertEquals(AppPreferences.getSelectedCity().name, lead.getString("city"))
        assertEquals("u_owner1", lead.getString("userId"))
    }
}
