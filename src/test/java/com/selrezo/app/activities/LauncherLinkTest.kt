package com.selrezo.app.activities

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 2 (home): a link the home screen is handed by a banner tap opens through the splash's routing; a home-tab link, which the splash hands to the home screen, is not sent back. */
@RunWith(RobolectricTestRunner::class)
class LauncherLinkTest {
    private fun startedBy(launch: Intent) =
        shadowOf(Robolectric.buildActivity(NBLauncherActivity::class.java, launch).setup().get()).nextStartedActivity

    @Test
    fun bannerLinkOpensThroughTheSplashAndTabLinkStaysHome() {
        val link = "https://www.homeportal.example/myrewards"
        val splash = startedBy(Intent().putExtra("openIn", "app").putExtra("deeplink", link))
        assertEquals(NBSplashScreen::class.java.name, splash.component!!.className)
        assertEquals(link, splash.getStringExtra("deeplink"))
        val tab = startedBy(Intent().putExtra("tab", 0).putExtra("deeplink", "https://www.homeportal.example/plans?isHybrid=true&launcherTab=plans"))
        assertNotEquals(NBSplashScreen::class.java.name, tab?.component?.className)
    }
}
