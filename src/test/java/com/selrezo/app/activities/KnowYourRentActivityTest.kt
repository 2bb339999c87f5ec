package com.selrezo.app.activities

import android.app.Activity
import android.content.Intent
import android.webkit.WebView
import com.selrezo.app.R
import com.selrezo.app.utilities.ApiUrls
import com.selrezo.app.utilities.DeeplinkHandler
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 23 (rent web pages): a know-your-rent link opens its own screen on that page; a rental-agreement link opens the agreement page. */
@RunWith(RobolectricTestRunner::class)
class KnowYourRentActivityTest {
    @Test
    fun rentLinksOpenTheirPages() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeeplinkHandler.getInstance().processDeepLink(Intent().putExtra("deeplink", ApiUrls.knowYourRentUrl), host)
        val next = shadowOf(host).nextStartedActivity
        assertEquals(KnowYourRentActivity::class.java.name, next.component!!.className)
        val page = Robolectric.buildActivity(KnowYourRentActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(ApiUrls.knowYourRentUrl + "&platform=Android&v7=Android", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)

        val agreement = ApiUrls.baseUrl + "online-rental-agreements?city=bangalore"
        DeeplinkHandler.getInstance().processDeepLink(Intent().putExtra("deeplink", agreement), host)
        assertEquals(agreement, shadowOf(host).nextStartedActivity.getStringExtra("url"))
    }
}
