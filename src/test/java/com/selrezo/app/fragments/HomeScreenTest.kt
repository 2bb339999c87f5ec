package com.selrezo.app.fragments

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.Finger.shownInWindow as shown
import com.selrezo.app.R
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.activities.NBWebViewActivity
import com.selrezo.app.generic_nudge.parent.ParentViewModel
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.AppPreferences
import java.net.URL
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2 (home), from the launcher by touch: the search bar opens the property search, each feed cell its page, the post-property button its screen, the packers tile the packers page (job 24), the Home Services cell its web page (job 25), and the centre button's sheet shows the all-services grid. */
@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private fun opened(home: Activity, tap: View) = Finger.tap(tap).let { shadowOf(home).nextStartedActivity?.component?.className?.substringAfterLast('.') }

    private fun home(): NBLauncherActivity {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        var launch: Intent? = null
        AppSignIn.idleUntil { launch = shadowOf(splash).nextStartedActivity; launch != null }
        assertEquals(NBLauncherActivity::class.java.name, launch!!.component!!.className)
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, launch).setup().get()
        AppSignIn.idleUntil { shown(home.window.decorView, "Click & Earn") != null }
        return home
    }

    @Test
    fun homeOpensWhatTheUserTaps() {
        val home = home()
        val root = home.window.decorView

        val pages = mapOf("Packers & Movers" to "HybridPackersMoversActivity", "Pay Rent" to "PayRentActivity",
            "Home Services" to "NBWebViewActivity", "Click & Earn" to "NBClickNEarnIntroActivity")
        assertEquals(pages, pages.keys.associateWith { opened(home, shown(root, it)!!) })
        Finger.tap(shown(root, "Home Services")!!)   // job 25: the home-services page of the server's web apps, in the web view
        val web = Robolectric.buildActivity(NBWebViewActivity::class.java, shadowOf(home).nextStartedActivity).setup().get().findViewById<WebView>(R.id.web_view)
        assertTrue(shadowOf(web).lastLoadedUrl, shadowOf(web).lastLoadedUrl.contains("/home-services?"))
        assertEquals("NBSearchPropertyActivity", opened(home, home.findViewById(R.id.ll_search_bar_2)))
        assertEquals("NewPostYourPropertyActivity", opened(home, home.findViewById(R.id.post_property_button)))
        Finger.tap(home.findViewById(R.id.packersandmovers))   // the packers tile: the packers page the server's web apps name
        assertTrue(shadowOf(home).nextStartedActivity.getStringExtra("url")!!.contains("packers-and-movers"))
        Finger.tap(shown(root, "Plans")!!)   // the bottom bar's Plans (jobs 18, 19): the sheet's cards name the roles
        val sheet = (home.supportFragmentManager.findFragmentByTag("NBPlanBottomSheet") as PlanSelectionSheet).requireDialog().window!!.decorView
        assertTrue(listOf("Buyer", "Owner", "Seller", "Commercial", "Residential", "Tenant").all { Finger.tap(Finger.shown(sheet, it)!!); shown(sheet, it)!!.height > 0 })   // a finger chooses each card, the sheet scrolling to it
        Finger.tap(Finger.shown(sheet, "Show Residential Plans")!!)   // Tenant and Residential chosen: the tenants' plans page
        val plans = shadowOf(home).nextStartedActivity
        assertEquals(listOf("HybridGenericActivityV2", AppPreferences.getPlanUrls().nb_residential_tenant_url + "&utm_source=bottom_bar"), listOf(plans.component!!.className.substringAfterLast('.'), plans.getStringExtra("url")))

        Finger.tap(home.findViewById(R.id.bottomNavIcon))
        AppSignIn.idleUntil { shown(root, "My Rewards") != null }
        assertNotNull(shown(root, "All services"))
        assertEquals("NBMyRewards", opened(home, shown(root, "My Rewards")!!))   // a tile of the sheet (job 31)
    }

    /** The tiles under the feed (jobs 23, 24, 39), reached by scrolling the home: each opens its web page. */
    @Test
    fun homeTilesBelowTheFeedOpenTheirPages() {
        val home = home()
        val pages = mapOf("Rental Agreement" to "rental-agreement", "Legal Documents" to "legal-services",
            "Book Packers & Movers" to "packers-and-movers", "NRI Services" to "nri")
        assertEquals(pages, pages.mapValues { (tile, page) ->
            Finger.tap(Finger.shown(home.window.decorView, tile)!!)
            shadowOf(home).nextStartedActivity?.getStringExtra("url")?.let { if (it.contains(page)) page else it } })
    }

    /** A new user's home shows the seed's jacket j1; closed, the stand-in holds its audit, and home opened again shows it no more. */
    @Test
    fun newUserSeesTheHomeJacketOnce() {
        fun jacket(home: NBLauncherActivity) = home.supportFragmentManager.findFragmentByTag("PromotionDialogFragment") as DialogFragment?
        fun audited() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("jacket_audits")?.let { a ->
            (0 until a.length()).any { a.getJSONObject(it).optString("jid") == "j1" && a.getJSONObject(it).optString("uId") == AppPreferences.getUserId() } } == true
        AppSignIn.signIn("9000000611")
        val home = home()
        AppSignIn.idleUntil { jacket(home)?.dialog?.window?.decorView?.isShown == true }   // shown once its image has loaded
        assertTrue("the jacket is not shown on home", jacket(home)?.dialog?.window?.decorView?.isShown == true)
        Finger.tap(jacket(home)!!.requireDialog().findViewById(R.id.backgroundImage))   // its Close
        assertNull(jacket(home))
        AppSignIn.idleUntil { audited() }
        assertTrue(audited())
        val again = home()
        AppSignIn.idleUntil { ViewModelProvider(again)[ParentViewModel::class.java].promotions.value?.status?.name in listOf("SUCCESS", "ERROR") }
        assertNull(jacket(again))
    }

    /** A tap on the home jacket itself, away from its Close, is a click through: the stand-in holds its CLICKED audit. */
    @Test
    fun aTapOnTheHomeJacketIsRecordedAsClicked() {
        fun jacket(home: NBLauncherActivity) = home.supportFragmentManager.findFragmentByTag("PromotionDialogFragment") as DialogFragment?
        fun statuses() = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).optJSONArray("jacket_audits")?.let { a ->
            (0 until a.length()).map { a.getJSONObject(it) }.filter { it.optString("jid") == "j1" && it.optString("uId") == AppPreferences.getUserId() }.map { it.optString("status") } } ?: emptyList()
        AppSignIn.signIn("9000000612")
        val home = home()
        AppSignIn.idleUntil { jacket(home)?.dialog?.window?.decorView?.isShown == true }
        Finger.tap(jacket(home)!!.requireView())   // the jacket's middle
        assertNull(jacket(home))
        AppSignIn.idleUntil { statuses().any { it != "VIEWED" } }
        assertEquals(listOf("CLICKED"), statuses().filter { it != "VIEWED" })
    }
}
