package com.selrezo.app.activities

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.R
import com.selrezo.app.adapters.LeadAdapter3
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

/** Job 33 (owner relationship manager): the tenants interested in the owner's property are listed, and the owner accepts one. */
@RunWith(RobolectricTestRunner::class)
class ORMLeadsTest {
    private fun storedLead() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("ormLeads").getJSONObject(0)

    @Test
    fun ownerAcceptsAnInterestedTenant() {
        AppSignIn.signIn("9000000001")
        val intent = Intent(RuntimeEnvironment.getApplication(), ORMLeadsActivity::class.java)
            .putExtra("view_mode", 4).putExtra("property_id", "p_rent_1").putExtra("tenant_or_buyer", "Tenant")
        val screen = Robolectric.buildActivity(ORMLeadsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.leadsRecycler)
        AppSignIn.idleUntil { (list.adapter as LeadAdapter3).leads.isNotEmpty() }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        val row = list.getChildAt(0)
        assertEquals("Ravi Kumar", row.findViewById<TextView>(R.id.tenantNameText).text.toString())
        row.findViewById<android.view.View>(R.id.acceptButton).performClick()
        AppSignIn.idleUntil { (list.adapter as LeadAdapter3).leads[0].isLeadAccepted }
        assertTrue((list.adapter as LeadAdapter3).leads[0].isLeadAccepted)
        assertTrue(storedLead().getBoolean("leadAccepted"))
    }
}
