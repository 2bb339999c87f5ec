package com.selrezo.app.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.selrezo.app.R
import com.selrezo.app.fragments.ThirdPartyHybridFragment
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 40 (web pages): a hybrid link opens the app's web page screen over home, and that screen loads the link; a packers-and-movers link (job 24) opens the packers web screen on the link; a project link (job 39) opens the project page titled with the project's name. */
@RunWith(RobolectricTestRunner::class)
class HybridLinkTest {
    @Test
    fun hybridLinkOpensItsWebPage() {
        val link = "https://www.homeportal.example/summer-offers?isHybrid=true"
        Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", link)).setup()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val started = generateSequence { app.nextStartedActivity }.toList().reversed()
        assertEquals(listOf(NBLauncherActivity::class.java.name, HybridGenericActivity::class.java.name), started.map { it.component!!.className })
        val page = Robolectric.buildActivity(HybridGenericActivity::class.java, started[1]).setup().get()
        assertEquals(link, shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun packersLinkOpensThePackersWebScreenOnTheLink() {
        val link = "https://www.homeportal.example/packers-and-movers?nbFr=mail"
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", link)).setup().get()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val opened = shadowOf(splash).nextStartedActivity
        assertEquals(HybridPackersMoversActivity::class.java.name, opened.component!!.className)
        val page = Robolectric.buildActivity(HybridPackersMoversActivity::class.java, opened).setup().get()
        assertTrue(shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl.startsWith(link)) // with the web screen's platform tags
    }

    @Test
    fun projectLinkTitlesItsPageWithTheProjectsName() {
        Robolectric.buildActivity(NBSplashScreen::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://www.homeportal.example/green-meadows-prjt-5"))).setup()
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val opened = generateSequence { app.nextStartedActivity }.first { it.component!!.className == ProjectPageActivity::class.java.name }
        assertEquals("Green Meadows", Robolectric.buildActivity(ProjectPageActivity::class.java, opened).setup().get().title.toString())
    }

    /** Job 40: a third-party web page's file input takes the chooser over (the WebView's default handling is not used as well), and when camera access is refused the page's chooser is answered with no file, so it ends. */
    @Test
    fun aThirdPartyPagesFileInputIsAnsweredWhenCameraAccessIsRefused() {
        // hosted as ThirdPartyHybridActivity hosts it (that screen's own container is not found under the id it names)
        val page = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        page.supportFragmentManager.beginTransaction().add(android.R.id.content, ThirdPartyHybridFragment.newInstance("https://www.homeportal.example/summer-offers")).commitNow()
        val web = page.findViewById<WebView>(R.id.webView)
        val answers = mutableListOf<Array<Uri>?>()
        val handled = shadowOf(web).webChromeClient.onShowFileChooser(web, ValueCallback<Array<Uri>> { answers += it }, null)
        val asked = shadowOf(page).lastRequestedPermission
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        ShadowLooper.idleMainLooper()
        assertTrue(handled)
        assertEquals(listOf(null), answers.toList())
    }
}
