package com.selrezo.app.activities

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.ListView
import android.widget.TextView
import com.selrezo.app.AppController
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.fragments.LocalitySearchSheet
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.fragments.NBTenantDashboardFragment
import com.selrezo.app.utilities.AppPreferences
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewRootImpl
import java.util.concurrent.TimeUnit

/** Job 17 (property alerts): from the getPropertyAlerts link, a PG alert for a locality typed and picked from the suggestions (on the alerts sheet, then another on the requirement form) is stored on the backend for the user and counted on the summary's subscribed tab; a signed-out user types a name, email and phone on the form. */
@RunWith(RobolectricTestRunner::class)
class GetAlertsTest {
    // Robolectric's window manager adds windows as not visible to the user (AutoCompleteTextView then shows no drop-down) unless asked to, as a device does
    @Before
    fun windowsVisible() { System.setProperty("robolectric.areWindowsMarkedVisible", "true") }

    @After
    fun windowsVisibleOff() { System.clearProperty("robolectric.areWindowsMarkedVisible") }

    private fun subscribed() = JSONObject(URL(ApiUrls.subscribedRequirementUrl).openConnection().apply { setRequestProperty("Cookie", AppSignIn.cookie()) }.getInputStream().reader().readText()).getJSONArray("data")

    /** Types into the field and taps the first suggestion of its drop-down (the shown window has the focus, as a device gives it). */
    private fun pick(field: AutoCompleteTextView, text: String) {
        Shadow.extract<ShadowViewRootImpl>(field.rootView.viewRootImpl).callWindowFocusChanged(true)
        Finger.tap(field)
        field.setText(text)
        AppSignIn.idleUntil { field.isPopupShowing }
        val rows = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.let { it as? ListView ?: (it as ViewGroup).getChildAt(0) as ListView }
        Finger.tap(rows.getChildAt(0))
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // a list row's click follows its pressed state
    }

    /** The server's settings naming the dashboard (summary, with its subscribed tab) as the shortlists page, or not. */
    private fun summaryAsShortlists(on: Boolean) = (URL(ApiUrls.baseUrl + "__stub/setting?key=appSettings&value=" + URLEncoder.encode(
        """{"minAppVersion":"1.0","supportPhone":"+910000000000","supportEmail":"support@example.com","androidOldShortListPage":$on}""", "UTF-8")).openConnection() as HttpURLConnection)
        .run { requestMethod = "POST"; inputStream.readBytes() }

    @Test
    fun aPgAlertForAPickedLocalityIsStored() {
        AppSignIn.signIn("9000000002")
        val before = subscribed().length()
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/getPropertyAlerts")).setup().get()
        val host = AppSignIn.opened(splash, PropertySelectionSheetActivity::class.java)
        val sheet = host.supportFragmentManager.fragments.filterIsInstance<LocalitySearchSheet>().single()
        Finger.tap(sheet.requireView().findViewById(R.id.house_radiobutton))
        pick(sheet.localitySearch, "Kora")
        AppSignIn.idleUntil { sheet.flowLocalities.childCount == 1 }
        assertEquals("Koramangala", (sheet.flowLocalities.getChildAt(0) as TextView).text.toString())
        Finger.tap(sheet.btnPropertySubmit)

        val form = AppSignIn.opened(host, PostUrRequirementActivity::class.java)
        pick(form.findViewById(R.id.acTextview), "Indira")   // another locality than the sheet's: the form's own pick is what is stored
        AppSignIn.idleUntil { AppController.getInstance().selectedPlaceId == "loc_indiranagar" }   // the pick's address lookup is done
        slideTopThumbToMiddle(form.findViewById(R.id.budgetSeekBar))   // the budget up to the bar's middle, on the PG rent scale
        assertEquals(listOf("₹0", "₹6,500"), listOf(R.id.minBudget, R.id.maxBudget).map { drawn(form.findViewById(it)) })
        Finger.tap(form.findViewById(R.id.submitButton))
        AppSignIn.idleUntil { form.isFinishing }
        assertEquals("Your alert is set: matching properties will be sent to ravi@example.com", ShadowToast.getTextOfLatestToast())

        val alerts = subscribed()
        assertEquals(before + 1, alerts.length())
        assertEquals(listOf("loc_indiranagar", "12.9784"), alerts.getJSONObject(alerts.length() - 1).run { listOf(getString("localityId"), getString("latitude")) })
        assertEquals("PG", alerts.getJSONObject(alerts.length() - 1).getString("productType"))
        assertEquals(listOf("0", "6500"), alerts.getJSONObject(alerts.length() - 1).run { listOf(getString("budgetMin"), getString("budgetMax")) })

        // the summary's subscribed tab counts it (the launcher stores the server's settings; the shortlists link opens the summary)
        summaryAsShortlists(true)
        try {
            val start = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
            AppSignIn.opened(start, NBLauncherActivity::class.java)
            AppSignIn.idleUntil { AppPreferences.getBoolean2("androidOldShortListPage", false) }
            val link = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/shortlists")).setup().get()
            val summary = AppSignIn.opened(link, NBTenantDashboardFragment::class.java)
            Finger.tap(summary.findViewById(R.id.subscribed))
            AppSignIn.idleUntil { summary.findViewById<TextView>(R.id.subscribed_count).text.toString() == "${before + 1}" }
            assertEquals("${before + 1}", summary.findViewById<TextView>(R.id.subscribed_count).text.toString())
        } finally {
            summaryAsShortlists(false)
        }
    }

    @Test
    fun aSignedOutUserTypesTheirContactOnTheForm() {
        val host = AppSignIn.opened(Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/getPropertyAlerts")).setup().get(), PropertySelectionSheetActivity::class.java)
        val sheet = host.supportFragmentManager.fragments.filterIsInstance<LocalitySearchSheet>().single()
        Finger.tap(sheet.requireView().findViewById(R.id.house_radiobutton))
        pick(sheet.localitySearch, "Kora")
        AppSignIn.idleUntil { sheet.flowLocalities.childCount == 1 }
        Finger.tap(sheet.btnPropertySubmit)
        val form = AppSignIn.opened(host, PostUrRequirementActivity::class.java)
        pick(form.findViewById(R.id.acTextview), "Kora")
        AppSignIn.idleUntil { AppController.getInstance().selectedPlaceId == "loc_koramangala" }
        listOf(R.id.nameInput to "Kiran", R.id.emailInput to "kiran", R.id.phoneInput to "9811765432").forEach { (id, text) ->
            form.findViewById<android.widget.EditText>(id).also { Finger.tap(it) }.setText(text) }   // the contact card shown to a signed-out user
        Finger.tap(form.findViewById(R.id.submitButton))   // a mistyped email is named in words, under its field on the window
        val email = form.findViewById<View>(R.id.emailInput)
        val error = Finger.shown(form.findViewById(R.id.emailLayout), "Please enter a valid email")!!
        val (at, below) = listOf(error, email).map { IntArray(2).also(it::getLocationInWindow)[1] }
        assertTrue("the error reads under the email field", error.height > 0 && at >= below + email.height && at + error.height <= error.rootView.height)
        form.findViewById<android.widget.EditText>(R.id.emailInput).also { Finger.tap(it) }.setText("kiran@example.com")
        Finger.tap(form.findViewById(R.id.submitButton))
        AppSignIn.idleUntil { form.isFinishing }
        assertEquals("Your alert is set: matching properties will be sent to kiran@example.com", ShadowToast.getTextOfLatestToast())
        val stored = JSONObject(URL(ApiUrls.baseUrl + "__stub/state").readText()).getJSONArray("requirements").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
        assertEquals(listOf("Kiran", "+919811765432", "loc_koramangala"), stored.single { it.optString("email") == "kiran@example.com" }.let { listOf(it.optString("name"), it.optString("phone"), it.optString("localityId")) })
    }

    /** A finger on the bar's top thumb (drawn 8dp in from its right end) slides it to the bar's middle; the screen draws a frame before and after, as a device does. */
    private fun slideTopThumbToMiddle(bar: View) {
        val frame = { bar.rootView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) } }
        frame()
        val at = IntArray(2).also { drawn(bar); bar.getLocationInWindow(it) }
        val from = at[0] + bar.width - 8 * bar.resources.displayMetrics.density - BitmapFactory.decodeResource(bar.resources, R.drawable.slider).width / 2f
        val to = at[0] + bar.width / 2f
        val t = SystemClock.uptimeMillis()
        (0..10).forEach {
            val e = MotionEvent.obtain(t, t + it * 50L, if (it == 0) MotionEvent.ACTION_DOWN else if (it == 10) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, from + (to - from) * it / 10, at[1] + bar.height / 2f, 0)
            bar.rootView.dispatchTouchEvent(e)
            e.recycle()
        }
        ShadowLooper.idleMainLooper()
        frame()
    }

    /** The words of [v] (none for a bar), which is shown with a size inside its window. */
    private fun drawn(v: View): String {
        val at = IntArray(2).also { v.getLocationInWindow(it) }
        assertTrue("$v is not shown in the window", v.isShown && v.width > 0 && v.height > 0 && at[1] >= 0 && at[1] + v.height <= v.rootView.height)
        return (v as? TextView)?.text?.toString().orEmpty()
    }
}
