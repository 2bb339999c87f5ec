package com.selrezo.app.fragments

import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.HybridGenericActivity
import com.selrezo.app.activities.NBLauncherActivity
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.utilities.AppPreferences
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Job 24 (packers and movers): the home's packers tile opens the packers page, at the address the server's settings give its web app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h760dp") // the tile lies below a 470dp screen, and the placeholder home does not scroll
class PackersTileTest {
    @Test
    fun packersTileOpensThePackersPage() {
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val home = Robolectric.buildActivity(NBLauncherActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        AppSignIn.idleUntil { AppPreferences.getHybridApps().isNotEmpty() }
        Finger.tap(home.findViewById(R.id.packersandmovers))
        val page = shadowOf(home).nextStartedActivity
        assertEquals(HybridGenericActivity::class.java.name, page.component!!.className)
        assertTrue(page.getStringExtra("url"), page.getStringExtra("url")!!.contains("/packers-and-movers?"))
    }
}
