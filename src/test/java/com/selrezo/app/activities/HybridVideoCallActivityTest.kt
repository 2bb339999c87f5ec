/*
 * Builds the splash with a meet link in its deeplink extra, finds the first recorded intent for
 * the video-call screen, and builds that screen from it with camera and microphone already
 * granted.
 */
package com.selrezo.app.activities

import android.Manifest
import android.content.Intent
import android.webkit.WebView
import com.selrezo.app.R
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 40 (video call): a meet link opens the video-call page, which (camera and microphone granted) loads the call. */
@RunWith(RobolectricTestRunner::class)
class HybridVideoCallActivityTest {
    @Test
    fun meetLinkOpensTheCallPage() {
        val link = "https://meet.homeportal.example/room/r1"
        Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", link)).setup()
        // Lets three seconds of main-looper time pass, so work the splash posts in that span runs.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The sequence ends when nextStartedActivity returns null; first throws if no intent names
        // the video-call screen.
        val started = generateSequence { app.nextStartedActivity }.first { it.component?.className == HybridVideoCallActivity::class.java.name }
        app.grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val page = Robolectric.buildActivity(HybridVideoCallActivity::class.java, started).setup().get()
        ShadowLooper.idleMainLooper()
        // The link has no query, so the tags open one with ?, as in
        // room/r1?platform=Android&v7=Android.
        assertEquals("$link?platform=Android&v7=Android", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
