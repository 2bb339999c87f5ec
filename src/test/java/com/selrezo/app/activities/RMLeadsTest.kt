package com.selrezo.app.activities

import android.app.ProgressDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Job 32 (tenant relationship manager): a user with a relationship manager lands from the launcher on the RM page (the splash's start flag); a lead accepted there leaves the new leads and is listed once among the leads the tenant is interested in, and one rejected for the tenant's own reason leaves them with that reason sent. Job 33: an owner with an owner relationship manager lands on the ORM page. */
@RunWith(RobolectricTestRunner::class)
class RMLeadsTest {
    private fun lists(v: View): List<ListView> = if (v is ListView) listOf(v) else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()

    /** The user starts the app from the launcher; the screen of [page] that the home screen then opens. */
    private fun landing(phone: String, page: Class<*>): Intent {
        AppSignIn.signIn(phone)
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val start = generateSequence { shadowOf(splash).nextStartedActivity }.first { it.component?.className == NBLauncherActivity::class.java.name }
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, start).setup().get()
        val started = mutableListOf<Intent>()
        AppSignIn.idleUntil { started += generateSequence { shadowOf(home).nextStartedActivity }; started.any { it.component?.className == page.name } }
        return started.first { it.component?.className == page.name }
    }

    @Test
    fun startFlagLandsOnTheRmPageWhereALeadIsAccepted() {
        val page = landing("9000000007", RMNewLeadsActivity::class.java)

        val fresh = Robolectric.buildActivity(RMNewLeadsActivity::class.java, page).setup().get()
        AppSignIn.idleUntil { fresh.leads.size == 2 }
        assertEquals(listOf("rml_1", "rml_2"), fresh.leads.map { it.leadID })
        // Accepted from the card's caret menu (its first item).
        val card = fresh.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView
        // the card tells where the flat is and when the RM sent it (the lead was sent as this server's state began)
        assertEquals("at Independent House, 27th Main Road", card.findViewById<TextView>(R.id.aIRLB2_subtitle).text.toString())
        val sent = card.findViewById<TextView>(R.id.l_rl_broker_contacted_date).text.toString()
        assertTrue(sent, sent.matches(Regex("Sent on (less than a minute|about a minute|\\d+ minutes|about an hour) ago")))
        Finger.tap(card.findViewById(R.id.menuButton))
        val items = listOf(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView).flatMap(::lists).first()
        Finger.tap(items.getChildAt(0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a list row's click follows its pressed state
        AppSignIn.idleUntil { fresh.leads.size == 1 }
        assertEquals(listOf("rml_2"), fresh.leads.map { it.leadID })

        // The other lead is rejected from its menu ("Not interested") for a reason of the tenant's own, ticked and sent by their words
        Finger.tap(fresh.findViewById<RecyclerView>(R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.menuButton))
        Finger.tap(Finger.shown(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView, "Not interested")!!)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val form = ShadowDialog.getLatestDialog().window!!.decorView
        assertNull(Finger.field(form, "Please enter reason"))
        Finger.tap(Finger.shown(form, "Other") ?: error(Finger.texts(form).toString()))
        Finger.field(form, "Please enter reason")!!.let { Finger.tap(it); it.setText("Need a ground floor") }
        Finger.tap(Finger.shown(form, "Submit")!!)
        AppSignIn.idleUntil { fresh.leads.isEmpty() }
        assertEquals(emptyList<String>(), fresh.leads.map { it.leadID })
        val stored = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("rmLeads").let { a -> (0 until a.length()).map { a.getJSONObject(it) }.single { it.getString("leadId") == "rml_2" } }
        assertEquals("Need a ground floor", stored.optString("rejectedFeedback"))

        // The accepted lead is among the leads the tenant is interested in, once, also when a lead's page answers that its lead was dropped to a page that has no row recorded (the page opened anew)
        val interested = Robolectric.buildActivity(RMInterestedLeadsActivity::class.java).setup().get()
        shadowOf(interested).callOnActivityResult(1, 102, null)
        AppSignIn.idleUntil { ShadowDialog.getShownDialogs().none { it is ProgressDialog && it.isShowing } }
        assertEquals(listOf("rml_1"), interested.leads.map { it.leadID })
    }

    /** Job 33: an owner with an owner relationship manager (the splash's ORM start flag) lands on the ORM page, which shows the owner's listing. */
    @Test
    fun ormStartFlagLandsOnTheOrmPage() {
        val orm = Robolectric.buildActivity(OwnerRelationshipManagerActivity::class.java, landing("9000000006", OwnerRelationshipManagerActivity::class.java)).setup().get()
        val title = orm.findViewById<TextView>(R.id.tv_rm_property_tittle)
        AppSignIn.idleUntil { title.text.isNotEmpty() }
        assertTrue(title.text.toString(), title.text.contains("Powai"))   // p_rent_4, the owner's premium listing
    }
}
