/*
 * Starts the splash with no link, lets three seconds of main-looper time pass, and takes its next
 * started intent, which must name the home screen; that screen is then built from that very
 * intent.
 */
package com.selrezo.app.activities

import android.view.View
import com.selrezo.app.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 1 (launch): the launcher screen sends a fresh start on to the home screen, which shows its search tabs. */
@RunWith(RobolectricTestRunner::class)
class LaunchRoutingTest {
    @Test
    fun splashOpensTheHomeScreen() {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(NBLauncherActivity::class.java.name, next.component!!.className)
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, next).setup().get()
        // assertNotNull shows only that the view is in the inflated layout, not that it is
        // visible.
        assertNotNull(home.findViewById<View>(R.id.layout_search_search))
    }
}
