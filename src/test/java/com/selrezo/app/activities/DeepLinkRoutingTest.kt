/*
 * Robolectric tests that hand links to the app's routing and check which screen each opens and
 * with what extras. Links reach the app in two forms: as a "deeplink" extra, or as an ACTION_VIEW
 * intent that tapped resolves through the manifest the way a browser tap would. Either way
 * AppSignIn.openLink returns the intent of the screen that opened. Tests that go on to build that
 * screen wait with AppSignIn.idleUntil for its data before asserting. OTPs are read from the
 * backend's "__stub/otp" endpoint, so sign-up completes without an SMS.
 */
package com.selrezo.app.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.models.PropertySearchData
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import com.selrezo.app.utilities.DeeplinkHandler
import com.selrezo.app.Finger.texts
import java.net.URL
import java.time.Duration
import kotlin.random.Random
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
import org.robolectric.shadows.ShadowActivity

/** Job 1 (route links): a link that a rule matches opens its screen; any other is resolved by the backend, whose activity_type names the screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRoutingTest {
    /**
     * Wraps the link in a "deeplink" extra, the same form that DeeplinkHandler.processDeepLink
     * receives further down.
     */
    private fun screenOpenedFor(link: String) = screenOpenedFor(Intent().putExtra("deeplink", link))

    /**
     * Yields null when the returned intent has no component, so a failed route shows up as an
     * assertion mismatch rather than a crash.
     */
    private fun screenOpenedFor(launch: Intent): String? = AppSignIn.openLink(launch).component?.className

    /** A website link as a user's tap hands it over: to the screen that the manifest's filters name for it. */
    private fun tapped(link: String): Intent {
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        // The `!!` fails the test at once when no activity in the manifest has a filter matching
        // the link.
        val to = RuntimeEnvironment.getApplication().packageManager.resolveActivity(view, 0)!!.activityInfo
        // Makes the intent explicit, so the component the manifest chose is the one that receives
        // it.
        return view.setClassName(to.packageName, to.name)
    }

    @Test
    fun websiteDetailLinkOpensItsProperty() {
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java,
            AppSignIn.openLink(tapped("https://www.homeportal.example/property/rent/p_rent_3/detail"))).setup().get()
        AppSignIn.idleUntil { details.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        assertEquals("3 BHK Flat for Rent in Andheri West", details.findViewById<TextView>(R.id.titleShort).text.toString())
    }

    @Test
    fun websiteSaleLinkListsFlatsForSale() {
        val link = "https://www.homeportal.example/property/sale/bangalore/whitefield?nbplace=loc_whitefield&lat_lng=12.9698,77.75"
        val list = Robolectric.buildActivity(NewListingActivity::class.java, AppSignIn.openLink(tapped(link))).setup().visible().get()
            .findViewById<RecyclerView>(R.id.listing_recycler)
        // Waits on the adapter's item count rather than on child views, because the wanted card
        // may be off screen until Finger.scrollUntil drags the list.
        AppSignIn.idleUntil { list.adapter!!.itemCount > 0 }
        // p_sale_1's price and its price per sq.ft, on a card shown while dragging through the list
        assertTrue(Finger.scrollUntil(list) { (0 until list.childCount).any { texts(list.getChildAt(it)).containsAll(listOf("₹12500000", "₹7576/sq.ft")) } })
    }

    @Test
    fun signedOutProfileLinkLogsInAndGoesOnToTheProfile() {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, tapped("https://www.homeportal.example/myprofile")).setup().get()
        var asked: ShadowActivity.IntentForResult? = null
        // Each poll advances the main looper by 50 ms so the splash's posted work can run. It then
        // looks for a for-result request, which is how the splash asks for login.
        AppSignIn.idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); asked = shadowOf(splash).nextStartedActivityForResult; asked != null }
        assertEquals(NBSingleSignUpFlowActivity::class.java.name, asked?.intent?.component?.className)
        // a new user, made up here: number, name and email typed into the login's fields
        val phone = "97" + (10_000_000 + Random.nextInt(89_999_999))
        val name = "Tara " + listOf("Menon", "Iyer", "Bose", "Kulkarni").random()
        val login = Robolectric.buildActivity(NBSingleSignUpFlowActivity::class.java, asked!!.intent).setup().visible().get()
        fun type(id: Int, text: String) = login.findViewById<EditText>(id).let { Finger.tap(it); it.setText(text) }
        type(R.id.signup_phone, phone)
        Finger.tap(login.findViewById(R.id.signup_continue))
        AppSignIn.idleUntil { login.findViewById<View>(R.id.signup_name).isShown }
        type(R.id.signup_name, name)
        type(R.id.signup_email, "tara$phone@example.com")
        Finger.tap(login.findViewById(R.id.signup_continue))
        AppSignIn.idleUntil { login.findViewById<View>(R.id.signup_otp).isShown }
        // The code is fetched for this run's phone, so it matches the OTP the login just
        // requested.
        type(R.id.signup_otp, JSONObject(URL(ApiUrls.baseUrl + "__stub/otp?phone=$phone").readText()).getJSONObject("data").getString("otp"))
        Finger.tap(login.findViewById(R.id.signup_continue))
        AppSignIn.idleUntil { login.isFinishing }
        // Robolectric does not return the login's result on its own. It is handed back against the
        // original request intent, carrying the login's own result code and data.
        shadowOf(splash).receiveResult(asked!!.intent, shadowOf(login).resultCode, shadowOf(login).resultIntent) // back on the splash
        var next: Intent? = null
        AppSignIn.idleUntil {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Drains the application's queue of started screens until the profile's intent
            // appears. When the queue runs dry, firstOrNull gives null and the outer loop idles
            // and polls again.
            next = generateSequence { shadowOf(splash.application).nextStartedActivity }.firstOrNull { it.component?.className == NBMyProfileActivity::class.java.name }
            next != null
        }
        assertEquals(NBMyProfileActivity::class.java.name, next?.component?.className) // the link's page
        val profile = Robolectric.buildActivity(NBMyProfileActivity::class.java, next).setup().visible().get()
        // The name typed during sign-up appears on the profile, so the profile belongs to the
        // account just created.
        assertEquals(name, profile.findViewById<TextView>(R.id.name_property_detail).text.toString())
    }

    @Test
    fun ruleMatchedLinkOpensItsScreen() {
        assertEquals(PropertySelectionSheetActivity::class.java.name, screenOpenedFor("https://www.homeportal.example/getPropertyAlerts"))
    }

    @Test
    fun listingLinkOpensTheSearchOfItsCityPlaceAndRent() {
        val link = ApiUrls.baseUrl + "property/rent/mumbai/andheri-west?nbplace=loc_andheri_w&lat_lng=19.1364,72.8296&rent=10000,50000"
        val listing = AppSignIn.openLink(Intent().putExtra("deeplink", link))
        assertEquals(NewListingActivity::class.java.name, listing.component!!.className)
        val search = listing.getSerializableExtra("property_search_data") as PropertySearchData
        // The city segment "mumbai" is checked through the stored selected city, not through the
        // search data. nbplace becomes placeId, and the rent range "10000,50000" is kept verbatim.
        assertEquals(listOf("Mumbai", "loc_andheri_w", "10000,50000"), listOf(AppPreferences.getSelectedCity().name, search.placeId, search.rent_property))
        assertTrue(search.filterApplied)
    }

    @Test
    fun manageLinkOpensTheOwnersEditScreenOfItsProperty() {
        AppSignIn.signIn("9000000001")
        val rent = AppSignIn.openLink(Intent().putExtra("deeplink", ApiUrls.baseUrl + "property/manage/rent/p_rent_1"))
        assertEquals(listOf(NBPostPropertyDetailActivity::class.java.name, "p_rent_1"), listOf(rent.component!!.className, rent.getStringExtra("propertyId")))
        val edit = Robolectric.buildActivity(NBPostPropertyDetailActivity::class.java, rent).setup().get()
        // The safe call allows for a spinner that is not laid out yet. The wait ends once it shows
        // the property's stored facing.
        AppSignIn.idleUntil { edit.findViewById<Spinner>(R.id.facingSpinner)?.selectedItem == "East" }
        assertEquals("East", edit.findViewById<Spinner>(R.id.facingSpinner).selectedItem)
        // The commercial sale path routes to a different edit screen. Only the intent is checked;
        // that screen is not built.
        val sale = AppSignIn.openLink(Intent().putExtra("deeplink", ApiUrls.baseUrl + "property/manage/commercial/sale/p_com_2"))
        assertEquals(listOf(NBCommercialPYPDetailActivity::class.java.name, "p_com_2"), listOf(sale.component!!.className, sale.getStringExtra("propertyId")))
    }

    @Test
    fun otherLinkOpensTheScreenTheBackendNames() {
        assertEquals(PropertyInDetailActivity::class.java.name, screenOpenedFor("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page"))
        assertEquals(PropertyInDetailActivity::class.java.name, screenOpenedFor("https://www.homeportal.example/s/p_com_1")) // a commercial's short link: its details
    }

    @Test
    fun tappedLinkNoRuleMatchesOpensTheScreenItsActivityTypeNames() {
        val tapped = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.homeportal.example/managed-pg-in-bangalore"))
        // Here the link is the intent's data URI with no "deeplink" extra, which is the form an
        // external tap delivers.
        assertEquals(NBManagePropertyLanding::class.java.name, screenOpenedFor(tapped))
    }

    /** A property link that the app's own handler opens (a calling card's or a jacket's) after an RM lead's link is an ordinary link: it names no RM lead. */
    @Test
    fun propertyLinkAfterAnRmLeadLinkNamesNoLead() {
        // A bare Activity serves as host, so the handler is driven directly, without the splash.
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        fun detailsOpenedFor(link: String): Intent {
            DeeplinkHandler.getInstance().processDeepLink(Intent().putExtra("deeplink", link), host)
            var opened: Intent? = null
            // Other screens the handler starts are skipped; only the details screen's intent is
            // kept.
            AppSignIn.idleUntil { opened = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull { it.component?.className == PropertyInDetailActivity::class.java.name }; opened != null }
            return opened!!
        }
        // Both links go through the instance from DeeplinkHandler.getInstance(). The first carries
        // rmlead=lead_41, so any lead state left over from it would show on the second call.
        assertEquals("RMLeads", detailsOpenedFor(ApiUrls.baseUrl + "property/rent/p_rent_1/detail?rmlead=lead_41").getStringExtra("source"))
        val later = detailsOpenedFor(ApiUrls.baseUrl + "property/rent/p_rent_3/detail")
        // The second link must be tagged like any plain link and carry no lead id.
        assertEquals("deeplink", later.getStringExtra("source"))
        assertNull(later.getStringExtra("rmLeadID"))
    }

    /** A rent search link read by the app's own handler (a listing's highlight link) keeps its property age for the search. */
    @Test
    fun rentSearchLinkKeepsItsPropertyAge() {
        // Parsed directly, with no screen opened. The propertyAge query value "5,10" must reach
        // the search data unchanged.
        val search = DeeplinkHandler.getInstance().parseRentSearch(ApiUrls.baseUrl + "property/rent/bangalore/whitefield?nbplace=loc_whitefield&lat_lng=12.9698,77.75&sharedAccomodation=0&propertyAge=5,10")
        assertEquals("5,10", search.propertyAge)
    }
}
