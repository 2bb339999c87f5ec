package com.selrezo.app.receivers

import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.widget.TextView
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.PropertyInDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Jobs 41 and 5 (share, flatmates): a flatmate's page, opened from the short link that the app's share writes, reads its rent; the share opens the chooser on the flatmate's text (a shared rent: its BHK and rent) and link; the pick comes back to ShareDialogChooserReceiver. */
@RunWith(RobolectricTestRunner::class)
class ShareDialogChooserReceiverTest {
    @Test
    fun shareOpensChooserAndReportsThePick() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(PropertyInDetailActivity::class.java,
            AppSignIn.openLink("https://www.homeportal.example/s/p_flat_1", PropertyInDetailActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { screen.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }
        assertEquals("₹15,000", screen.findViewById<TextView>(R.id.priceValue).text.toString())

        Finger.tap(screen.findViewById(R.id.shareButton))
        val chooser = generateSequence { shadowOf(screen).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, shared.contains("3 BHK for rent at ₹15,000 in Indiranagar") && shared.contains("/s/p_flat_1"))
        // createChooser(.., IntentSender) files the sender under this key on this platform level
        val sender = chooser.getParcelableExtra<IntentSender>("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER")!!

        // the picked app, installed so the receiver can read its label
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.chat"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.chat"; nonLocalizedLabel = "Chat" } })
        sender.sendIntent(app, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.example.chat", "com.example.chat.Share")), null, null)
        ShadowLooper.idleMainLooper()
        val delivered = shadowOf(app).broadcastIntents.last()
        assertEquals(ShareDialogChooserReceiver::class.java.name, delivered.component!!.className)
        assertEquals("ShareProperty", delivered.getStringExtra("type"))
        assertTrue(delivered.hasExtra(Intent.EXTRA_CHOSEN_COMPONENT))
        assertEquals(1, app.packageManager.queryBroadcastReceivers(delivered, 0).size)
    }
}
