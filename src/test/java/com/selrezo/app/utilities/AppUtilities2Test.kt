package com.selrezo.app.utilities

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.selrezo.app.R
import com.selrezo.app.activities.NBWebViewActivity
import com.selrezo.app.models.Configuration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar
import java.util.Locale

/** The rules of the shared helper that the screens show or branch on: prices in words, time ago, a server flag. */
@RunWith(RobolectricTestRunner::class)
class AppUtilities2Test {
    /** Job 14 (post a property): the typed price is shown in words under the field, in K, Lacs or Cr; no digits hides the line. */
    @Test
    fun typedPriceIsShownInWords() {
        val label = TextView(RuntimeEnvironment.getApplication())
        fun shown(typed: String) = label.also { AppUtilities2.setFormattedText(it, typed) }.text.toString()
        assertEquals("₹9.5K", shown("9,500"))
        assertEquals("₹25 K", shown("25000"))
        assertEquals("₹12.50 Lacs", shown("1250000"))
        assertEquals("₹1.5 Cr", shown("15000000"))
        assertEquals(View.VISIBLE, label.visibility)
        assertEquals("", shown("₹"))
        assertEquals(View.GONE, label.visibility)
    }

    /** Jobs 10, 24 and 21 (maintenance on property details, packers & movers total, wallet plan prices): amounts are grouped Indian style, as on a device. */
    @Test
    fun amountsUseIndianDigitGrouping() {
        assertEquals("₹12,34,567.5", AppUtilities2.formatRupeesWithDecimal(1234567.5))
        assertEquals("₹1,00,000", AppUtilities2.formatRupeesRounded(99999.6))
        assertEquals("1,00,000", AppUtilities2.formatNumberWithCommas("100000"))
    }

    /** Jobs 12 and 32 (contacted properties, RM leads): when something happened reads as a span of time ago. */
    @Test
    fun pastTimesReadAsTimeAgo() {
        val now = System.currentTimeMillis()
        assertEquals("less than a minute ago", AppUtilities2.getTimeAgo(now - 20_000))
        assertEquals("3 hours ago", AppUtilities2.getTimeAgo(now - 3 * 3_600_000L))
        assertEquals("a day ago", AppUtilities2.getTimeAgo(now - 30 * 3_600_000L))
        assertEquals("5 days ago", AppUtilities2.getTimeAgo(now - 5 * 86_400_000L))
    }

    /** Job 13 (schedule a visit): a booked slot's day is named as the screen's day tabs are ("today", "tomorrow"), a later one by its weekday. */
    @Test
    fun slotDayIsNamedLikeTheDayTabs() {
        fun inDays(n: Int) = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, n) }
        val helper = AppUtilities2.getInstance()
        assertEquals("today", helper.getRelativeDayLabel(inDays(0).timeInMillis))
        assertEquals("tomorrow", helper.getRelativeDayLabel(inDays(1).timeInMillis))
        val later = inDays(3)
        assertEquals(later.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.ENGLISH), helper.getRelativeDayLabel(later.timeInMillis))
    }

    /** Job 10 (property details): the feedback check runs for a signed-in user unless the server's configuration switches it off. */
    @Test
    fun feedbackCheckFollowsTheServersFlag() {
        val before = AppPreferences.getString2(Configuration.KEY, "")
        val signedIn = AppPreferences.isLoggedIn()
        try {
            AppPreferences.setLoginStatus(true)
            AppPreferences.putConfigurationString(Configuration.KEY, "{}")
            assertFalse(AppUtilities2.shouldSkipFeedbackCheck())
            AppPreferences.putConfigurationString(Configuration.KEY, """{"propertyFeedbackEnabled":false}""")
            assertTrue(AppUtilities2.shouldSkipFeedbackCheck())
            AppPreferences.putConfigurationString(Configuration.KEY, """{"propertyFeedbackEnabled":true}""")
            AppPreferences.setLoginStatus(false)
            assertTrue(AppUtilities2.shouldSkipFeedbackCheck())
        } finally {
            AppPreferences.putConfigurationString(Configuration.KEY, before.ifEmpty { "{}" })
            AppPreferences.setLoginStatus(signedIn)
        }
    }

    /** Job 19 (owner plans): buying or upgrading from the owner's plans hands the checkout page to the web screen, which loads it. */
    @Test
    fun ownerPlanCheckoutPageIsLoadedByTheWebScreen() {
        val plans = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppUtilities2.openCheckoutWebPage(plans, "OWNER_RELAX-2999", null)
        val web = Robolectric.buildActivity(NBWebViewActivity::class.java, shadowOf(plans).nextStartedActivity).setup().get()
        assertTrue(shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl.endsWith("checkout?plan=OWNER_RELAX-2999"))
    }
}
