/*
 * Holds two tests against the stub backend, whose state endpoint exposes its shortlists and
 * contacts. The first shortlists a flat from its page and finds its card in the shortlists screen
 * by price. It taps through to the same page, checks the heart on the area listing, then unmarks
 * the flat from the shortlist card with the contact count unchanged. The second signs up a new
 * phone but stops at the OTP step, shortlists another flat, taps its card's action button and
 * expects the number-change screen.
 */
package com.selrezo.app.shortlist_prop_new

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.contacts.LocalDatabase
import app.databinding.PropertyDetailsBinding
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.ChangeMobileNumberActivity
import com.selrezo.app.activities.NBSingleSignUpFlowActivity
import com.selrezo.app.activities.NewListingActivity
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.Finger.texts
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
import shortlist.adapters.ShortlistAdapter

/** Job 12 (shortlist): the heart on a property's page (opened from its link) shortlists it, and the shortlists link lists it with its price, its card (tapped) opens its page, the listing's card of it shows it shortlisted, and the shortlist card's heart unmarks it without contacting the owner. */
@RunWith(RobolectricTestRunner::class)
class PropertyShortListNewActivityTest {
    /**
     * True when the id appears anywhere in the state's shortlists array as JSON text; a missing
     * array gives an empty string and so false.
     */
    private fun shortlisted() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("shortlists")?.toString().orEmpty().contains("p_rent_1")

    @Test
    fun theShortlistsLinkListsTheShortlistedProperty() {
        AppSignIn.signIn("9000000002")
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page", PropertyInDetailActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { details.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        Finger.tap(details.findViewById(R.id.likeButton))
        // Liking reaches the backend asynchronously, so the test waits on the stub's state rather
        // than on the view.
        AppSignIn.idleUntil { shortlisted() }
        val screen = Robolectric.buildActivity(PropertyShortListNewActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/shortlists", PropertyShortListNewActivity::class.java)).setup().visible().get()
        // Only the visible ContactShortlistFragment's list is used, since the fragment manager may
        // hold more than one.
        val list = screen.supportFragmentManager.fragments.filterIsInstance<ContactShortlistFragment>().first { it.isVisible }.binding.plansList
        AppSignIn.idleUntil { list.childCount > 0 }
        assertTrue((list.adapter as ShortlistAdapter).cards.any { it.shortlistData?.id == "p_rent_1" })
        // Here the price has a space after the rupee sign; the listing card checked below is
        // matched without one.
        val card = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains("₹ 35,000") }
        // On failure the message lists every shown card's texts.
        assertTrue((0 until list.childCount).map { texts(list.getChildAt(it)) }.toString(), card != null)
        Finger.tap(card!!)   // the card opens its property's page
        val page = AppSignIn.opened(screen, PropertyInDetailActivity::class.java)
        AppSignIn.idleUntil { page.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        assertEquals(details.findViewById<TextView>(R.id.titleShort).text.toString(), page.findViewById<TextView>(R.id.titleShort).text.toString())
        // the listing's card of the shortlisted flat shows it shortlisted
        val listing = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(ApiUrls.baseUrl + "property/rent/bangalore/koramangala?nbplace=loc_koramangala&lat_lng=12.9352,77.6245", NewListingActivity::class.java)).setup().visible().get()
        val cards = listing.findViewById<RecyclerView>(R.id.listing_recycler)
        // Children without a PropertyDetailsBinding are skipped. The lookup is redone on each call
        // because the recycler fills only after the backend answers.
        fun listingCard() = (0 until cards.childCount).mapNotNull { DataBindingUtil.getBinding<ViewDataBinding>(cards.getChildAt(it)) as? PropertyDetailsBinding }.firstOrNull { Finger.shown(it.root, "₹35000") != null }
        AppSignIn.idleUntil { listingCard() != null }
        // createdFromResId names the drawable resource the icon was made from; the filled heart
        // means shortlisted.
        assertEquals(R.drawable.filled_heart, shadowOf(listingCard()!!.propertyLocationIcon.drawable).createdFromResId)
        // the shortlist card's heart, beside its worded contact button, unmarks it and contacts no one
        val worded = texts(card).toString() to (Finger.shown(card, "Contact owner") != null)
        // Counts the state's contacts entries, or 0 when the array is absent.
        fun contacts() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("contacts")?.length() ?: 0
        val contacts = contacts()
        // The heart tapped is the holder's thumbView.
        Finger.tap((list.getChildViewHolder(card) as ShortlistAdapter.ShortlistCardViewHolder).binding.thumbView)
        AppSignIn.idleUntil { !shortlisted() }
        assertFalse(shortlisted())
        assertEquals(contacts, contacts())
        assertTrue(worded.first, worded.second)
    }

    /** Job 12 with job 11: a user whose phone had no OTP checked taps a shortlisted flat's contact button; the backend answers PHONE_NOTVERIFIED and the number check opens, not the plans page. */
    @Test
    fun anUnverifiedPhonesContactFromTheShortlistOpensTheNumberCheck() {
        LocalDatabase.getInstance().apply { openWriteDatabase(); clearContactInterests(); closeDatabase() }   // a new user's phone: no owner contacted on it before
        val signUp = Robolectric.buildActivity(NBSingleSignUpFlowActivity::class.java).setup().get()
        signUp.findViewById<EditText>(R.id.signup_phone).setText("9000000762")
        Finger.tap(signUp.findViewById(R.id.signup_continue))
        AppSignIn.idleUntil { signUp.findViewById<EditText>(R.id.signup_name).isShown }
        signUp.findViewById<EditText>(R.id.signup_name).setText("Tara Menon")
        signUp.findViewById<EditText>(R.id.signup_email).setText("tara762@example.com")
        Finger.tap(signUp.findViewById(R.id.signup_continue))
        AppSignIn.idleUntil { signUp.findViewById<EditText>(R.id.signup_otp).isShown }   // left at the OTP step: the phone stays unverified
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/p_rent_2/detail-page", PropertyInDetailActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { details.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        // Splitting on the quoted id gives one more piece than there are occurrences (two
        // occurrences give 3), so comparing before and after also works if the id was already
        // shortlisted.
        fun marks() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("shortlists")?.toString().orEmpty().split("\"p_rent_2\"").size
        val marked = marks()
        Finger.tap(details.findViewById(R.id.likeButton))
        AppSignIn.idleUntil { marks() > marked }
        val screen = Robolectric.buildActivity(PropertyShortListNewActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/shortlists", PropertyShortListNewActivity::class.java)).setup().visible().get()
        val list = screen.supportFragmentManager.fragments.filterIsInstance<ContactShortlistFragment>().first { it.isVisible }.binding.plansList
        // Finds the flat's adapter position, turns -1 into null, then returns the holder at that
        // position, or null while it is not laid out.
        fun card() = (list.adapter as? ShortlistAdapter)?.cards?.indexOfFirst { it.shortlistData?.id == "p_rent_2" }?.takeIf { it >= 0 }
            ?.let { list.findViewHolderForAdapterPosition(it) as? ShortlistAdapter.ShortlistCardViewHolder }
        AppSignIn.idleUntil { card() != null }
        // Earlier starts are cleared so that only the activity this tap starts is read.
        shadowOf(screen).clearNextStartedActivities()
        Finger.tap(card()!!.binding.actionButton)
        var next: Intent? = null
        // The assignment inside the condition keeps the started intent for the assert.
        AppSignIn.idleUntil { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(ChangeMobileNumberActivity::class.java.name, next?.component?.className)
    }
}
