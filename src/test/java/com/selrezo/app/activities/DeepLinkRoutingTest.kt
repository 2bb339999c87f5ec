package com.selrezo.app.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 1 (route links): a link that a rule matches opens its screen; any other is resolved by the backend, whose activity_type names the screen. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkRoutingTest {
    private fun screenOpenedFor(link: String) = screenOpenedFor(Intent().putExtra("deeplink", link))

    private fun screenOpenedFor(launch: Intent): String? {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, launch).setup().get()
        val app = shadowOf(splash.application)
        val end = System.currentTimeMillis() + 10_000
        var started: Intent? = null
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            started = app.nextStartedActivity ?: shadowOf(splash).nextStartedActivity
            if (started != null && started.component?.className != NBLauncherActivity::class.java.name) break
            Thread.sleep(20)
        }
        return started?.component?.className
    }

    @Test
    fun ruleMatchedLinkOpensItsScreen() {
        assertEquals(PropertySelectionSheetActivity::class.java.name, screenOpenedFor("https://www.homeportal.example/getPropertyAlerts"))
    }

    @Test
    fun otherLinkOpensTheScreenTheBackendNames() {
        assertEquals(PropertyInDetailActivity::class.java.name, screenOpenedFor("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page"))
    }

    @Test
    fun tappedLinkNoRuleMatchesOpensTheScreenItsActivityTypeNames() {
        val tapped = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.homeportal.example/managed-pg-in-bangalore"))
        assertEquals(NBManagePropertyLanding::class.java.name, screenOpenedFor(tapped))
    }
}
