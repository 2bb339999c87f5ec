package com.selrezo.app.activities

import android.Manifest
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.fragments.FeedbackDialogFragment2
import com.selrezo.app.fragments.VoiceNoteFragment2
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 33 (owner relationship manager): an owner with an owner plan reaches, from My listings, the tenants interested in the premium listing (their tile counts them), and accepts one; its new-leads, meetings, feedback and rejected tiles open their lists; the RM strip's tabs show their icons and words, and its callback tab asks the RM to call; its feedback sheet sends stars by its Submit, and its voice-note sheet records and uploads a note, its icons shown. */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class ORMLeadsTest {
    private fun storedLead() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("ormLeads").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }.single { it.getString("leadId") == "orml_2" } }

    /** The owner's RM page, reached from My listings by the premium listing's card. */
    private fun ormPage(): OwnerRelationshipManagerActivity {
        AppSignIn.signIn("9000000006")
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/mylisting")).setup().get()
        val listings = AppSignIn.opened(splash, MyListingsActivity::class.java)
        AppSignIn.idleUntil { listings.properties.isNotEmpty() }
        val cards = listings.findViewById<RecyclerView>(R.id.android_list)
        val card = cards.findViewHolderForAdapterPosition(listings.properties.indexOfFirst { it.propertyID == "p_rent_4" })!!.itemView
        assertEquals("Contact your Relationship Manager", card.findViewById<TextView>(R.id.premiumText).text.toString())
        Finger.tap(card.findViewById(R.id.premiumLayout))
        return AppSignIn.opened(listings, OwnerRelationshipManagerActivity::class.java)
    }

    @Test
    fun ownerAcceptsAnInterestedTenant() {
        val orm = ormPage()
        AppSignIn.idleUntil { Finger.shown(orm.window.decorView, "Nisha Menon") != null }   // the page names the owner's relationship manager
        assertTrue(Finger.texts(orm.window.decorView).toString(), Finger.shown(orm.window.decorView, "Nisha Menon") != null)
        // the tile that reads "Tenants Interested"
        val interested = orm.findViewById<TextView>(R.id.orm_property_tenant_interested_text_view)
        assertEquals("Tenants Interested", interested.text.toString())
        // the tile counts its tenants, and tells of the one the owner has not seen yet
        AppSignIn.idleUntil { orm.findViewById<TextView>(R.id.orm_new_leads_counter).text.isNotEmpty() }
        assertEquals(listOf("Tenants Interested", "1", "1 new"), Finger.texts(interested.parent as View))
        Finger.tap(interested.parent as View)
        val screen = AppSignIn.opened(orm, ORMLeadsActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.leadsRecycler)
        AppSignIn.idleUntil { list.childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals("Meera Nair", row.findViewById<TextView>(R.id.tenantNameText).text.toString())
        val reasons = row.findViewById<ImageView>(R.id.tenantMessageIcon)   // opens the reasons sheet: it draws its shape
        assertTrue("$reasons", reasons.isShown && (reasons.drawable?.intrinsicWidth ?: 0) > 0)
        Finger.tap(Finger.shown(row, "Accept Tenant")!!)   // the accept, by its words
        fun said() = AppSignIn.topDialog()?.findViewById<TextView>(android.R.id.message)?.text.toString()
        AppSignIn.idleUntil { said().startsWith("Sure thing!") }   // the accept, once the backend took it, is confirmed in a dialog naming the owner's RM
        assertEquals("Sure thing!\nYour RM Nisha Menon is on it", said())
        assertTrue(storedLead().getBoolean("leadAccepted"))

        // the other tiles open their own lists (none holds a lead of this listing yet)
        listOf("New Leads" to "No New leads on your property", "Meetings scheduled" to "No upcoming meetings scheduled",
            "Post Visit Feedback" to "No pending feedback", "Tenants Rejected" to "No Tenants rejected by you").forEach { (tile, empty) ->
            Finger.tap(Finger.shown(orm.window.decorView, tile)!!.parent as View)
            val page = AppSignIn.opened(orm, ORMLeadsActivity::class.java)
            AppSignIn.idleUntil { Finger.shown(page.window.decorView, empty) != null }
            assertEquals(empty, Finger.shown(page.window.decorView, empty)?.text.toString())
        }

        // the RM strip: each of its four tabs holds its icon and its words, on the window; "Request a callback" asks the RM to call
        fun seen(v: View) = v.isShown && v.width > 0 && v.height > 0
        val tabs = listOf(R.id.ll_callback_tab, R.id.ll_email_tab, R.id.ll_voice_note_tab, R.id.ll_feedback_tab).map { orm.findViewById<ViewGroup>(it) }
        assertEquals(listOf("Request a callback", "Email", "Voice note", "Feedback"), tabs.map { tab ->
            (0 until tab.childCount).map { tab.getChildAt(it) }.filter(::seen).let { shown ->
                assertTrue(shown.any { it is ImageView }); shown.filterIsInstance<TextView>().singleOrNull()?.text.toString() } })
        Finger.tap(tabs[0])
        AppSignIn.idleUntil { said().startsWith("Call back") }
        assertEquals("Call back request has been sent!\nYour RM Nisha Menon will call you soon.", said())

        fun toastIs(text: String) = AppSignIn.idleUntil { ShadowToast.getTextOfLatestToast() == text }.let { assertEquals(text, ShadowToast.getTextOfLatestToast()) }
        Finger.tap(tabs[3])
        val feedback = orm.supportFragmentManager.fragments.filterIsInstance<FeedbackDialogFragment2>().single().requireView()
        Finger.tap(feedback.findViewById(R.id.fragment_feedback_rating_bar), across = 0.9f)
        Finger.tap(Finger.shown(feedback, "Submit")!!)   // the sheet's button, by its word
        toastIs("Thank you")
        shadowOf(orm.application).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES)
        Finger.tap(tabs[2])
        val note = orm.supportFragmentManager.fragments.filterIsInstance<VoiceNoteFragment2>().single().requireView()
        fun status() = note.findViewById<TextView>(R.id.tvRecordingStatus).text.toString()
        fun icon(id: Int) = note.findViewById<ImageView>(id).also { assertTrue("$it", seen(it) && (it.drawable?.intrinsicWidth ?: 0) > 0) }
        assertEquals("Tap to record a voice note for your RM", status())
        icon(R.id.ivClose)
        repeat(2) { Finger.tap(icon(R.id.ivSend)) }   // record, then stop
        assertEquals("Voice note recorded. Upload it, or reset to record again", status())
        icon(R.id.ivReset)
        Finger.tap(icon(R.id.ivUpload))
        toastIs("Voice note sent to your RM")
    }

    /** The reasons icon and the card's "Reject Tenant" open the rejection sheet; its box for an own reason shows once "Others" is ticked, and the word below the reasons sends the ticked and typed reasons. Runs after the accept (name order): it takes the listing's one interested tenant away. */
    @Test
    fun ownerRejectsATenantForAReasonOfTheirOwn() {
        val orm = ormPage()
        Finger.tap(orm.findViewById<View>(R.id.orm_property_tenant_interested_text_view).parent as View)
        val list = AppSignIn.opened(orm, ORMLeadsActivity::class.java).findViewById<RecyclerView>(R.id.leadsRecycler)
        AppSignIn.idleUntil { list.childCount > 0 }
        Finger.tap(list.getChildAt(0).findViewById(R.id.tenantMessageIcon))
        AppSignIn.topDialog()!!.let { assertTrue(Finger.shown(it.window!!.decorView, "Others") != null); it.onBackPressed() }
        Finger.tap(Finger.shown(list.getChildAt(0), "Reject Tenant")!!)   // by its words
        val sheet = (AppSignIn.topDialog() ?: error("no open sheet")).window!!.decorView
        assertNull(Finger.field(sheet, "Please enter reason"))
        val others = Finger.shown(sheet, "Others") ?: error(Finger.texts(sheet).toString())
        Finger.tap(Finger.shown(sheet, "Too far away")!!)
        Finger.tap(others)
        Finger.field(sheet, "Please enter reason")!!.let { Finger.tap(it); it.setText("Moving abroad") }
        val send = Finger.shown(sheet, "Submit")!!
        fun y(v: View) = IntArray(2).also { v.getLocationInWindow(it) }[1]
        assertTrue(y(send) > y(others))   // the word sits below the reasons
        Finger.tap(send)
        AppSignIn.idleUntil { storedLead().optString("rejectedFeedback") == "*Too far away*Moving abroad" }
        assertEquals("*Too far away*Moving abroad", storedLead().optString("rejectedFeedback"))
    }
}
