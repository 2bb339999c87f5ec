/*
 * Sends the phone-state broadcast of a call ending through the application and polls Robolectric's
 * record of started activities to see whether the calling-card screen opened. afterCallFrom stores
 * a user id, broadcasts EXTRA_STATE_IDLE with the caller's number, then idles the main looper
 * every 20 ms for up to five seconds until an activity start shows up. The profile test turns
 * caller ID off on the profile screen, empties the earlier starts and expects no card; turning it
 * back on shows a Compose prompt, read through its semantics tree.
 */
package com.selrezo.app.receivers

import android.content.Intent
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.appcompat.widget.SwitchCompat
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.NBMyProfileActivity
import com.selrezo.app.features.calling_card_compose.ComposeCallerActivity
import com.selrezo.app.features.calling_card_compose.call.model.CallingCardData
import com.selrezo.app.utilities.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 30 (calling card): when a call from a known agent number ends (phone-state broadcast) the card screen opens with the agent; other numbers open nothing, nor any once the profile's caller-ID switch is off; switched back on, it asks to draw over other apps. */
@RunWith(RobolectricTestRunner::class)
class CallingCardReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun afterCallFrom(phone: String): Intent? {
        AppPreferences.setUserId("u_tenant1")
        // the phone-state broadcast when the call ends
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, phone))
        // The loop ends at the first started activity or after five seconds; a null result means
        // nothing opened, so the tests expecting nothing always wait the full five seconds.
        val end = System.currentTimeMillis() + 5_000
        var started: Intent? = null
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            started = shadowOf(app).nextStartedActivity
            Thread.sleep(20)
        }
        return started
    }

    @Test
    fun knownAgentNumberOpensTheCard() {
        // The number arrives as "+91 8000000001" and the card's didNumber must be "8000000001",
        // without the country code and the space.
        val started = afterCallFrom("+91 8000000001")!!
        assertEquals(ComposeCallerActivity::class.java.name, started.component!!.className)
        // The card data is nested: a Bundle extra named "callingData" holding the CallingCardData
        // parcelable under the same key.
        val card = started.getBundleExtra("callingData")!!.getParcelable<CallingCardData>("callingData")!!
        assertEquals("Meera", card.data.agentName)
        assertEquals("8000000001", card.data.didNumber)
    }

    @Test
    fun noCardOnceTheProfileSwitchIsOff() {
        AppSignIn.signIn("9000000002")
        val profile = Robolectric.buildActivity(NBMyProfileActivity::class.java,
            AppSignIn.openLink("https://www.homeportal.example/myprofile", NBMyProfileActivity::class.java)).setup().visible().get()
        val callerId = profile.findViewById<SwitchCompat>(R.id.switch_caller_id)
        Finger.tap(callerId)
        assertFalse(callerId.isChecked)
        // Takes out every activity start recorded so far, such as those from opening the profile,
        // so afterCallFrom only sees a start caused by the call broadcast.
        while (shadowOf(app).nextStartedActivity != null) Unit
        assertNull(afterCallFrom("+91 8000000001"))
        Finger.tap(callerId)   // back on: the prompt to allow drawing over other apps shows, with its preview card
        // The ComposeView's first child is its Compose root, cast to ViewRootForTest to reach the
        // semantics owner.
        val prompt = profile.findViewById<ComposeView>(R.id.compose_view).getChildAt(0) as ViewRootForTest
        // Collects every Text semantics value in the unmerged tree, depth-first, so text inside
        // buttons is found on its own node.
        fun texts(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + n.children.flatMap { texts(it) }
        // Each check first idles the main looper for 50 ms, giving the prompt time to compose
        // before its text is looked for.
        AppSignIn.idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); texts(prompt.semanticsOwner.unmergedRootSemanticsNode).contains("Call regarding your property") }
        assertTrue(texts(prompt.semanticsOwner.unmergedRootSemanticsNode).toString(), texts(prompt.semanticsOwner.unmergedRootSemanticsNode).contains("Call regarding your property"))
        // A button's words only count if their node has a width above zero, so the labels must be
        // laid out and not merely present in the tree.
        fun sized(n: SemanticsNode, t: String): Boolean = (n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == t } && n.size.width > 0) || n.children.any { sized(it, t) }
        assertTrue(texts(prompt.semanticsOwner.unmergedRootSemanticsNode).toString(), listOf("No, not now", "Enable").all { sized(prompt.semanticsOwner.unmergedRootSemanticsNode, it) })   // its two buttons' words
    }

    @Test
    fun unknownNumberOpensNothing() {
        assertNull(afterCallFrom("9123456789"))
    }
}
