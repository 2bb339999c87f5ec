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

/** Job 41 (share): on a property page opened from its link, the share opens the chooser on the property's text and link; the pick comes back to ShareDialogChooserReceiver. */
@RunWith(RobolectricTestRunner::class)
class ShareDialogChooserReceiverTest {
    @Test
    fun shareOpensChooserAndReportsThePick() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(PropertyInDetailActivity::class.java,
            AppSignIn.openLink("https://www.homeportal.example/flat-for-rent/p_rent_1/detail-page", PropertyInDetailActivity::class.java)).setup().visible().get()
        AppSignIn.idleUntil { screen.findViewById<TextView>(R.id.titleShort).text.isNotEmpty() }

        Finger.tap(screen.findViewById(R.id.shareButton))
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("p_rent_1"))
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
