package com.selrezo.app.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.plans.ContactOwnerFragment
import com.google.android.material.chip.ChipGroup
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.Finger.field
import com.selrezo.app.Finger.shown
import com.selrezo.app.Finger.texts
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 11 (contact an owner), from a property's link: signed out, contact asks for the user's details and, as the backend wants a login, opens the sign-up screen, after which contact shows the owner's details; signed in, contacts go through while the free allowance lasts, then the plans page opens; a listing card's contact opens the page that says the owner's details were sent. */
@RunWith(RobolectricTestRunner::class)
class ContactOwnerTest {
    @Before
    fun phoneStateAllowed() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)

    private fun details(id: String): PropertyInDetailActivity {
        val screen = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/$id/detail-page")).setup().get()
        AppSignIn.idleUntil { screen.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        shadowOf(screen).clearNextStartedActivities()
        return screen
    }

    /** Taps contact; returns the screen it opens, or null when it opened the owner's details sheet over the page. */
    private fun contact(screen: PropertyInDetailActivity): Intent? {
        Finger.tap(screen.findViewById(R.id.closeBut))
        var next: Intent? = null
        AppSignIn.idleUntil { next = shadowOf(screen).nextStartedActivity; next != null || screen.supportFragmentManager.findFragmentByTag(ContactOwnerFragment::class.java.canonicalName) != null }
        return next
    }

    /** Sign-up ([start]: its intent) with a new phone, name and e-mail, up to the step that asks for the OTP; the screen. */
    private fun signUpToOtp(start: Intent?, phone: String, name: String, email: String): NBSingleSignUpFlowActivity {
        val signUp = Robolectric.buildActivity(NBSingleSignUpFlowActivity::class.java, start).setup().get()
        signUp.findViewById<EditText>(R.id.signup_phone).setText(phone)
        Finger.tap(signUp.findViewById(R.id.signup_continue))
        AppSignIn.idleUntil { signUp.findViewById<EditText>(R.id.signup_name).isShown }
        signUp.findViewById<EditText>(R.id.signup_name).setText(name)
        signUp.findViewById<EditText>(R.id.signup_email).setText(email)
        Finger.tap(signUp.findViewById(R.id.signup_continue))
        AppSignIn.idleUntil { signUp.findViewById<EditText>(R.id.signup_otp).isShown }
        return signUp
    }

    @Test
    fun signedOutContactLeadsToSignInAndThenToTheOwnersDetails() {
        val screen = details("p_rent_2")
        val form = contact(screen)
        assertEquals(OwnerDetails::class.java.name, form?.component?.className)
        val owner = Robolectric.buildActivity(OwnerDetails::class.java, form).setup().get()
        mapOf("Name" to "Kabir Das", "Email" to "kabir@example.com", "Phone number" to "9000000034").forEach { (hint, typed) ->
            field(owner.window.decorView, hint)!!.let { Finger.tap(it); it.setText(typed) } }   // the form's fields found by their hints
        Finger.tap(shown(owner.window.decorView, "Get Owner Details")!!)
        var login: Intent? = null
        AppSignIn.idleUntil { login = shadowOf(owner).nextStartedActivity; login != null }
        assertEquals(NBSingleSignUpFlowActivity::class.java.name, login?.component?.className)

        val signUp = signUpToOtp(login, "9000000034", "Kabir Das", "kabir@example.com")
        signUp.findViewById<EditText>(R.id.signup_otp).setText(JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=9000000034").readText()).getJSONObject("data").getString("otp"))
        Finger.tap(signUp.findViewById(R.id.signup_continue))
        AppSignIn.idleUntil { signUp.isFinishing }

        assertEquals(null, contact(screen))
        assertNotNull(screen.supportFragmentManager.findFragmentByTag(ContactOwnerFragment::class.java.canonicalName))
    }

    @Test
    fun aListingCardsContactSaysTheOwnersDetailsWereSent() {
        AppSignIn.signIn("9000000043")
        val link = ApiUrls.baseUrl + "property/rent/bangalore/koramangala?nbplace=loc_koramangala&lat_lng=12.9352,77.6245"
        val page = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(link, NewListingActivity::class.java)).setup().visible().get()
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        AppSignIn.idleUntil { list.childCount > 0 }
        val card = list.getChildAt(0)
        Finger.tap(shown(card, "Contact Owner")!!)
        val sent = AppSignIn.opened(page, ContactOwnerSuccessActivity::class.java)
        val status = sent.findViewById<TextView>(R.id.text_title)
        AppSignIn.idleUntil { status.text.isNotEmpty() }
        assertEquals("Owner Contact Details Sent", status.text.toString())
        assertTrue(texts(card).contains(sent.findViewById<TextView>(R.id.property_title).text.toString()))
    }

    @Test
    fun contactsUntilTheAllowanceIsUsedThenOpensPlans() {
        AppSignIn.signIn("9000000031")
        for (id in listOf("p_rent_1", "p_rent_2")) assertEquals(null, contact(details(id)))
        val plans = contact(details("p_rent_3"))
        assertEquals(HybridGenericActivityV2::class.java.name, plans?.component?.className)
        assertEquals(AppPreferences.getPlanUrls().nb_residential_tenant_url, plans?.getStringExtra("url"))
    }

    /** Signed in, contact opens the owner's sheet; a tap on its message field shows the suggestion chips (before: ClassCastException, the chip layout was no Chip). */
    @Test
    fun tappingTheSheetsMessageFieldShowsSuggestions() {
        AppSignIn.signIn("9000000727")
        val screen = details("p_rent_1")
        assertEquals(null, contact(screen))
        val sheet = screen.supportFragmentManager.findFragmentByTag(ContactOwnerFragment::class.java.canonicalName) as ContactOwnerFragment
        val message = sheet.requireView().findViewById<EditText>(R.id.searchInput)
        AppSignIn.idleUntil { message.isShown }
        // the sheet's similar-listings row (listRecycler) lies over the field's middle, so the finger lands near the field's lower edge
        val at = IntArray(2).also(message::getLocationInWindow)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { MotionEvent.obtain(t, t, it, at[0] + message.width / 2f, at[1] + message.height - 4f, 0).apply { message.rootView.dispatchTouchEvent(this); recycle() } }
        shadowOf(Looper.getMainLooper()).idle()
        val chips = sheet.requireView().findViewById<ChipGroup>(R.id.chipGroup)
        assertTrue(chips.isShown)
        assertEquals(screen.resources.getStringArray(R.array.id_evt_detail_objectives_rent).toList(), texts(chips))
    }

    /** A new user who left sign-up at its OTP step has an unverified phone: contact opens the number check and stores no contact; the phone verified there, the contact goes through. */
    @Test
    fun anUnverifiedPhoneIsVerifiedBeforeTheContactGoesThrough() {
        signUpToOtp(null, "9000000753", "Ravi Nair", "ravi753@example.com")   // left at the OTP step, no OTP typed
        fun contacted() = JSONObject(URL(ApiUrls.baseUrl + "api/v1/user/contacted/p_rent_4").openConnection().apply { setRequestProperty("Cookie", AppSignIn.cookie()) }
            .getInputStream().reader().readText()).getJSONObject("data").getBoolean("contacted")
        val screen = details("p_rent_4")
        val check = contact(screen)
        assertEquals(ChangeMobileNumberActivity::class.java.name, check?.component?.className)
        assertFalse(contacted())
        val verify = Robolectric.buildActivity(ChangeMobileNumberActivity::class.java, check).setup().visible().get()
        AppSignIn.idleUntil { ShadowToast.getTextOfLatestToast() == "OTP is sent to 9000000753" }
        field(verify.window.decorView, "OTP")!!.let { Finger.tap(it); it.setText(JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=9000000753").readText()).getJSONObject("data").getString("otp")) }
        Finger.tap(shown(verify.window.decorView, "Verify")!!)
        AppSignIn.idleUntil { verify.isFinishing }
        assertTrue(verify.isFinishing)
        assertEquals(null, contact(screen))
        assertTrue(contacted())
    }

    /** Job 15, the owner's side of the page: another user contacts the listing; the owner, signed in by OTP, taps "Mark Rented Out" and is asked how it was let out; the enquiries entry opens the page's contacts, which list that user by name and phone, as does the listing's page in My Listings (both lists were empty). */
    @Test
    fun theOwnersMarkRentedOutAsksHowAndTheEnquiriesOpen() {
        AppSignIn.signIn("9000000005")
        assertEquals(null, contact(details("p_rent_3")))
        fun listsTheContact(root: View?) = root != null && listOf("Meera Nair", "9000000005").all { shown(root, it) != null }
        AppSignIn.signIn("9000000001")
        val screen = details("p_rent_3")
        Finger.tap(shown(screen.window.decorView, "Mark Rented Out") ?: error(texts(screen.window.decorView).toString()))
        val asked = ShadowDialog.getLatestDialog()
        assertEquals(listOf("How did you rent out your property?", "Through this app", "On my own"), listOf("How did you rent out your property?", "Through this app", "On my own").filter { shown(asked.window!!.decorView, it) != null })
        Finger.tap((asked as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE))
        Finger.tap(shown(screen.window.decorView, "Tenant Enquiries")!!)
        fun contacts() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.window?.decorView
        AppSignIn.idleUntil { listsTheContact(contacts()) }
        assertTrue(contacts()?.let { texts(it) }.toString(), listsTheContact(contacts()))
        val myListings = Robolectric.buildActivity(MyListingsActivity::class.java, AppSignIn.openLink(ApiUrls.baseUrl + "mylisting/property/contacted/p_rent_3", MyListingsActivity::class.java)).setup().get()
        val listing = AppSignIn.opened(myListings, MyListingDetailActivity::class.java)
        AppSignIn.idleUntil { listsTheContact(listing.window.decorView) }
        assertTrue(texts(listing.window.decorView).toString(), listsTheContact(listing.window.decorView))
    }
}
