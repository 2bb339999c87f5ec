/*
 * Checks that a save-contact link handed to the splash screen as its "deeplink" extra makes the
 * splash start an insert intent whose extras carry the link's name, phone, email and company, with
 * "%20" read back as a space.
 */
package com.selrezo.app.activities

import android.content.Intent
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Job 41 (save a contact): a save-contact link opens the contacts app's new-contact form filled from the link. */
@RunWith(RobolectricTestRunner::class)
class SaveContactLinkTest {
    @Test
    fun saveContactLinkFillsTheNewContactForm() {
        val link = "https://www.homeportal.example/open-save-contact?name=Asha%20Rao&phone=9000000001&email=asha@example.com&company=Acme"
        val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", link)).setup().get()
        // Runs what the splash posts on the main looper within three seconds, so its start has
        // happened before the intent is read.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
        // The first intent the splash started is taken as the form; an earlier start would fail
        // the checks below.
        val form = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_INSERT, form.action)
        // Keys and expected values pair by position: "name" gives "Asha Rao", and so on.
        assertEquals(listOf("Asha Rao", "9000000001", "asha@example.com", "Acme"),
            listOf("name", "phone", "email", "company").map { form.getStringExtra(it) })
    }
}
