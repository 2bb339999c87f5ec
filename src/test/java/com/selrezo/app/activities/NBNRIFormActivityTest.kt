package com.selrezo.app.activities

import android.widget.CompoundButton
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Job 39 (NRI): the NRI form sends the details with the number in international form, the same number for WhatsApp, and closes. */
@RunWith(RobolectricTestRunner::class)
class NBNRIFormActivityTest {
    @Test
    fun nriDetailsAreSent() {
        AppSignIn.signIn("9000000002")
        val form = Robolectric.buildActivity(NBNRIFormActivity::class.java).setup().get()
        form.findViewById<TextView>(R.id.et_name).text = "Ravi Kumar"
        form.findViewById<TextView>(R.id.et_email).text = "ravi@example.com"
        form.findViewById<TextView>(R.id.et_mobile).text = "9000000002"
        form.findViewById<CompoundButton>(R.id.same_number_checkbox).isChecked = true
        form.findViewById<TextView>(R.id.btn_submit).performClick()
        AppSignIn.idleUntil { form.isFinishing }
        assertTrue(form.isFinishing)
        val lead = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("nri_lead/save").let { it.getJSONObject(it.length() - 1) }
        assertEquals("+919000000002", lead.getString("phone"))
        assertEquals("+919000000002", lead.getString("whatsappNumber"))
    }
}
