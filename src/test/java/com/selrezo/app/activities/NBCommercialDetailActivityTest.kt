package com.selrezo.app.activities

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.AppSignIn
import com.selrezo.app.AppSignIn.idleUntil
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shown
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Job 7 (commercial listings and details): a commercial-rent link lists the locality's commercial spaces, each card with its kind and size; a tap on the card opens the commercial detail page, which shows its title and rent. */
@RunWith(RobolectricTestRunner::class)
class NBCommercialDetailActivityTest {
    private fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString() + if (v.isShown) "" else "(hidden)")
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    /** Waits for [text] to show (sections such as the neighbourhood's load after the page), then drags the page down until it is shown with a size inside the window, as a user reads it; whether it was. */
    private fun reach(page: android.app.Activity, text: String): Boolean = idleUntil { shown(page.window.decorView, text) != null }.let { Finger.scrollUntil(page.findViewById(R.id.pinned_7f0a0ef1)) {
        val at = IntArray(2)
        shown(page.window.decorView, text)?.takeIf { it.width > 0 && it.height > 0 }?.also { it.getLocationInWindow(at) }?.let { at[1] >= 0 && at[1] < page.window.decorView.height } == true
    } }

    @Test
    fun aCommercialSpaceFromItsLinkShowsItsDetails() {
        val places = java.util.Base64.getEncoder().withoutPadding().encodeToString("""[{"placeId":"loc_indiranagar","placeName":"Indiranagar","lat":12.9784,"lon":77.6408}]""".toByteArray())
        val link = ApiUrls.baseUrl + "property/commercial/rent/bangalore/indiranagar?nbplace=loc_indiranagar&searchParam=$places"
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", link)).setup().get()
        val page = AppSignIn.opened(splash, NewListingActivity::class.java)
        val list = page.findViewById<RecyclerView>(R.id.listing_recycler)
        idleUntil { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        val card = Finger.texts(list.findContainingItemView(shown(list, "₹150000")!!)!!)
        assertTrue(card.toString(), card.containsAll(listOf("Office Space", "2000"))) // the card's kind of space, in words, and its size
        Finger.tap(shown(list, "₹150000")!!) // the card's rent: the page's locality and filter words lie over its title
        val details = AppSignIn.opened(page, PropertyInDetailActivity::class.java)
        val commercial = AppSignIn.opened(details, NBCommercialDetailActivity::class.java)
        val root = commercial.window.decorView
        idleUntil { shown(root, "Commercial Space for Rent in Indiranagar") != null }
        assertEquals(listOf("Commercial Space for Rent in Indiranagar", "₹1.5 Lacs"), listOf("Commercial Space for Rent in Indiranagar", "₹1.5 Lacs").filter { reach(commercial, it) }.ifEmpty { texts(root) })
    }

    /** The user of [phone] (by default another user than its owner) taps the space [id]'s own link: its detail page, once its title shows. */
    private fun openSpaceLink(phone: String = "9000000002", id: String = "p_com_1", openPage: Boolean = false): android.app.Activity {
        AppSignIn.signIn(phone)
        val view = Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://www.homeportal.example/property/commercial/rent/$id/detail")).addCategory(Intent.CATEGORY_BROWSABLE)
        val to = org.robolectric.RuntimeEnvironment.getApplication().packageManager.resolveActivity(view, 0)!!.activityInfo
        val details = Robolectric.buildActivity(PropertyInDetailActivity::class.java, AppSignIn.openLink(view.setClassName(to.packageName, to.name), PropertyInDetailActivity::class.java)
            .apply { if (openPage) putExtra("OpenPage", "OpenPage") }).setup().get()
        val commercial = AppSignIn.opened(details, NBCommercialDetailActivity::class.java)
        idleUntil { shown(commercial.window.decorView, "Commercial Space for Rent in Indiranagar") != null }
        return commercial
    }

    /** Job 1: the space's own link, tapped, opens its detail page with the same rent as its card (and, to another user, none of the owner's stats). */
    @Test
    fun aCommercialSpaceLinkShowsItsRent() {
        val commercial = openSpaceLink()
        val root = commercial.window.decorView
        assertEquals(listOf("₹1.5 Lacs"), listOf("₹1.5 Lacs").filter { reach(commercial, it) }.ifEmpty { texts(root) })
        // its Transit tab, tapped, names the metro station nearby (the seed's Indiranagar station) above its bus stop
        assertTrue(texts(root).toString(), reach(commercial, "Transit"))
        Finger.tap(shown(root, "Transit")!!)
        assertTrue(texts(root).toString(), reach(commercial, "Indiranagar Metro Station"))
        // further down, the neighbourhood lists the places around the space (the seed's bus stop nearby), not "No poi data"
        assertTrue(texts(root).toString(), reach(commercial, "Indiranagar Double Road Bus Stop") && shown(root, "No poi data") == null)
        assertEquals(listOf<String>(), texts(root).filter { it.startsWith("Pinned") && !it.endsWith("(hidden)") }) // no placeholder words; the owner's stats are not shown to others
    }

    /** A space opened to contact its owner at once (the recommendations' "open page" tap, which the detail page hands on): the page starts the owner contact, asking for the phone permission that it needs, without a tap. */
    @Test
    fun aSpaceOpenedToContactItsOwnerStartsTheContact() {
        val commercial = openSpaceLink(openPage = true)
        assertEquals(listOf(android.Manifest.permission.READ_PHONE_STATE), org.robolectric.Shadows.shadowOf(commercial).lastRequestedPermission?.requestedPermissions?.toList())
    }

    /** The page names the kind of space; an active space reads no "Rented Out" (those words belong to the abuse-report block, which the page hides), and its "no longer available" link opens the report with "Rented out" ticked. */
    @Test
    fun aCommercialSpaceShowsItsTypeAndItsReportLinks() {
        val commercial = openSpaceLink()
        val root = commercial.window.decorView
        assertTrue(texts(root).toString(), reach(commercial, "Office Space"))
        assertEquals(listOf("RENTED OUT(hidden)", "Rented Out(hidden)"), texts(root).filter { it.startsWith("RENTED OUT") || it.startsWith("Rented Out") })
        assertTrue(texts(root).toString(), reach(commercial, "This space is no longer available"))
        Finger.tap(shown(root, "This space is no longer available")!!)
        val report = AppSignIn.opened(commercial, NBReportPropertyActivity::class.java)
        assertEquals(listOf("Rented out"), listOf(R.id.nb_report_property_gone_radio, R.id.nb_report_property_wrong_radio, R.id.report_property_broker_radio)
            .map { report.findViewById<android.widget.RadioButton>(it) }.filter { it.isChecked && it.isShown }.map { it.text.toString() })
    }

    /** A space saved through only the first posting step (no location yet) in the same city leaves the page's similar spaces readable. */
    @Test
    fun aSpaceWithNoLocationYetLeavesTheSimilarSpacesReadable() {
        val form = "name=Asha+Rao&email=asha754%40example.com&phone=9000000754&userId=&city=bangalore&type=BHK1"   // the first step's form
        (URL(String.format(ApiUrls.commercialCreateFormatUrl, "rent")).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true; outputStream.write(form.toByteArray()); assertEquals(200, responseCode)
        }
        val commercial = openSpaceLink()
        assertTrue(texts(commercial.window.decorView).toString(), reach(commercial, "No properties found"))
    }

    /** Job 7, the owner's side: an owner who posted a space and signed in by OTP sees "Mark Rented Out" on its page; let out through this app, the backend stores LETOUT_NOBROKER (a rent space is let out, not sold). */
    @Test
    fun anOwnerMarksTheirSpaceRentedOut() {
        val post = URL(ApiUrls.baseUrl + "api/v1/public/property/create/commercial/rent").openConnection() as HttpURLConnection
        post.requestMethod = "POST"
        post.doOutput = true
        post.outputStream.use { it.write("phone=9000000091&name=Space+Owner&city=bangalore&locality=Indiranagar&localityId=loc_indiranagar&latitude=12.9775&longitude=77.6415&rent=90000&propertySize=1200&commercialPropertyType=OFFICE_SPACE".toByteArray()) }
        val id = JSONObject(post.inputStream.bufferedReader().readText()).getJSONObject("data").getString("id")
        val commercial = openSpaceLink("9000000091", id)
        val root = commercial.window.decorView
        assertTrue(texts(root).toString(), reach(commercial, "Mark Rented Out"))
        Finger.tap(shown(root, "Mark Rented Out")!!)
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        Finger.tap(shown(dialog.listView, "Through this app")!!)
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS) // a list counts the tap once its pressed state has shown
        Finger.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
        fun stored() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("properties").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }.first { it.getString("id") == id }.optString("inactiveReason")
        idleUntil { stored().isNotEmpty() }
        assertEquals("LETOUT_NOBROKER", stored())
    }
}
