/*
 * Sends each link through the splash as a VIEW intent with the link as its data, then reads one
 * intent from the started-activity record. The know-your-rent check builds that screen and
 * compares its WebView's last URL; the agreement check reads only the url extra.
 */
package com.selrezo.app.activities

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 23 (rent web pages): a know-your-rent link opened through the launcher shows its own screen on that page; a rental-agreement link opens the agreement page. */
@RunWith(RobolectricTestRunner::class)
class KnowYourRentActivityTest {
    /**
     * Takes only one recorded intent each call; first throws if nothing was started.
     */
    private fun open(link: String): Intent {
        Robolectric.buildActivity(NBSplashScreen::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        return generateSequence { app.nextStartedActivity }.first()
    }

    @Test
    fun rentLinksOpenTheirPages() {
        val next = open(ApiUrls.knowYourRentUrl)
        assertEquals(KnowYourRentActivity::class.java.name, next.component!!.className)
        val page = Robolectric.buildActivity(KnowYourRentActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        // The expected URL adds the tags with &, so knowYourRentUrl already carries a query.
        assertEquals(ApiUrls.knowYourRentUrl + "&platform=Android&v7=Android", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        // The agreement screen is not built; only the url extra it was given is compared.
        val agreement = ApiUrls.baseUrl + "online-rental-agreements?city=bangalore"
        assertEquals(agreement, open(agreement).getStringExtra("url"))
    }
}
