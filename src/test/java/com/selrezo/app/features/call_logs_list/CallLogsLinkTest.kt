package com.selrezo.app.features.call_logs_list

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.NBSplashScreen
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.features.call_logs_list.activities.CallLogsActivity
import com.selrezo.app.utilities.ApiUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Job 29 (call logs): the call-log link opens the call-log screen, which lists the calls the backend holds for the signed-in tenant, and above them cards of the homes the tenant shortlisted and has not called yet, each with its rent; a finger on a card, or on its Call, opens the dialler (on the calling line the backend gives the home), and its X dismisses it for good; a finger on a call opens its calling card, whose call strip dials the caller and whose home opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")   // a phone's window: the host draws each line of text 35 px high, which leaves a card's Call row no height at mdpi
class CallLogsLinkTest {
    private fun shortlist(id: String, mark: String) = (java.net.URL(ApiUrls.baseUrl + "api/v1/activity/shortlist/$id/$mark").openConnection() as java.net.HttpURLConnection)
        .apply { setRequestProperty("Cookie", AppSignIn.cookie()) }.responseCode

    /** The shortlisted homes' cards the backend gives the signed-in tenant now (its not-contacted list), as text. */
    private fun backendCards() = (java.net.URL(ApiUrls.baseUrl + "api/v3/user/all/properties/notContacted").openConnection() as java.net.HttpURLConnection)
        .apply { setRequestProperty("Cookie", AppSignIn.cookie()) }.inputStream.reader().readText()

    /** The words the cards draw with a size. */
    private fun texts(n: SemanticsNode): List<String> = (if (n.size.width > 0 && n.size.height > 0) n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } else listOf()) + n.children.flatMap { texts(it) }

    private fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }

    /** A finger put down at the centre of [n] and lifted, through the window. */
    private fun tap(window: View, n: SemanticsNode) {
        val c = n.boundsInWindow.center
        val down = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, c.x, c.y, 0))
        ShadowLooper.idleMainLooper(40, TimeUnit.MILLISECONDS)
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, c.x, c.y, 0))
    }

    /** A finger drawn across [window] at height [y], right to left (left to right with [back]), slowly enough not to fling. */
    private fun swipe(window: View, y: Float, back: Boolean = false) {
        val t = SystemClock.uptimeMillis()
        for (i in 0..10) {
            val x = window.width * if (back) 0.1f + 0.08f * i else 0.9f - 0.08f * i
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, if (i == 0) MotionEvent.ACTION_DOWN else if (i == 10) MotionEvent.ACTION_UP else MotionEvent.ACTION_MOVE, x, y, 0))
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        }
    }

    /** The next screen that [screen] starts, once it has started one. */
    private fun dialled(screen: CallLogsActivity): Intent? {
        var started: Intent? = null
        AppSignIn.idleUntil { started = shadowOf(screen).nextStartedActivity; started != null }
        return started
    }

    @Test
    fun callLogLinkListsTheBackendsCalls() {
        AppSignIn.signIn("9000000002")
        val homes = listOf("p_rent_1", "p_pg_1")   // a rental with a photo and a PG, shortlisted earlier
        homes.forEach { assertEquals(200, shortlist(it, "mark")) }
        try {
            val splash = Robolectric.buildActivity(NBSplashScreen::class.java, Intent().putExtra("deeplink", "https://www.homeportal.example/nb-call-log")).setup().get()
            var opened: Intent? = null
            AppSignIn.idleUntil {
                opened = generateSequence { shadowOf(splash.application).nextStartedActivity }.firstOrNull { it.component?.className == CallLogsActivity::class.java.name }
                opened != null
            }
            val screen = Robolectric.buildActivity(CallLogsActivity::class.java, opened).setup().visible().get()
            val list = screen.binding.recyclerView
            AppSignIn.idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
            assertEquals(1, list.adapter!!.itemCount)
            // the row as the list lays it out on the window
            AppSignIn.idleUntil { list.findViewHolderForAdapterPosition(0) != null }
            val row = list.findViewHolderForAdapterPosition(0)!!.itemView
            val named = ArrayList<View>()
            row.findViewsWithText(named, "Asha Rao", View.FIND_VIEWS_WITH_TEXT)
            assertEquals(1, named.size)
            // the shortlisted homes' cards, the rental drawn with its photo, each with its rent
            val cards = screen.binding.composeView.getChildAt(0) as ViewRootForTest
            AppSignIn.idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); texts(cards.semanticsOwner.unmergedRootSemanticsNode).containsAll(listOf("₹35,000", "₹9,000")) }
            assertTrue(texts(cards.semanticsOwner.unmergedRootSemanticsNode).toString(), texts(cards.semanticsOwner.unmergedRootSemanticsNode).containsAll(listOf("2 BHK Flat for Rent in Koramangala", "₹35,000", "₹9,000")))
            // a finger on the first card (the PG's), then on its Call: each dials the calling line the backend gives the home (its one line)
            val card = nodes(cards.semanticsOwner.unmergedRootSemanticsNode).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && "PG in Koramangala" in texts(n) }
            val call = nodes(card).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Call" } }
            for (n in listOf(card, call)) {
                generateSequence { shadowOf(screen).nextStartedActivity }.count()
                tap(screen.window.decorView, n)
                val dial = dialled(screen)
                assertEquals(Intent.ACTION_DIAL, dial?.action)
                assertEquals("tel:8000000001", dial?.data.toString())
            }
            // the rental's Call dials the calling line that the tenant's call about it came through
            val rental = nodes(cards.semanticsOwner.unmergedRootSemanticsNode).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && "2 BHK Flat for Rent in Koramangala" in texts(n) }
            tap(screen.window.decorView, nodes(rental).first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == "Call" } })
            assertEquals("tel:8000000001", dialled(screen)?.data.toString())
            // the cards' row drawn to its "View all" card, and back: the call list under the cards keeps its height
            val rowY = rental.boundsInWindow.center.y
            swipe(screen.window.decorView, rowY)
            AppSignIn.idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); "View all" in texts(cards.semanticsOwner.unmergedRootSemanticsNode) }
            assertTrue("call list ${list.width}x${list.height}", list.height > 0)
            swipe(screen.window.decorView, rowY, back = true)
            // the call's phone icon dials the number it came from
            Finger.tap(row.findViewById(R.id.image_two))
            assertEquals("tel:8000000001", shadowOf(screen).nextStartedActivity?.data.toString())
            // a finger on the call opens its card: who called, about which home, at what rent
            Finger.tap(row.findViewById(R.id.content_layout))
            AppSignIn.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertTrue("no call card opened", ShadowDialog.getLatestDialog()?.isShowing == true)
            val sheet = ShadowDialog.getLatestDialog().window!!.decorView
            for (w in listOf("Asha Rao", "OWNER", "Call about 2 BHK in Koramangala", "Answered call", "2 BHK Flat for Rent in Koramangala", "₹ 35,000"))
                assertTrue(w, Finger.shown(sheet, w)?.let { it.width > 0 && it.height > 0 } == true)
            // one under another, not drawn at one spot
            val tops = listOf("Asha Rao", "OWNER", "Call about 2 BHK in Koramangala", "2 BHK Flat for Rent in Koramangala").map { w -> IntArray(2).also { Finger.shown(sheet, w)!!.getLocationInWindow(it) }[1] }
            assertEquals(tops.sorted().distinct(), tops)
            // a finger on the card's call strip dials the caller; one on the home opens it
            Finger.tap(sheet.findViewById(R.id.image_two))
            assertEquals("tel:8000000001", shadowOf(screen).nextStartedActivity?.data.toString())
            Finger.tap(Finger.shown(sheet, "2 BHK Flat for Rent in Koramangala")!!)
            assertEquals(PropertyInDetailActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
            // the PG card's X dismisses it, and it stays gone on reopening
            val pg = nodes(cards.semanticsOwner.unmergedRootSemanticsNode).first { n -> n.config.getOrNull(SemanticsActions.OnClick) != null && "PG in Koramangala" in texts(n) }
            tap(screen.window.decorView, nodes(pg).first { n -> n != pg && n.config.getOrNull(SemanticsActions.OnClick) != null && "Call" !in texts(n) })
            AppSignIn.idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); "PG in Koramangala" !in texts(cards.semanticsOwner.unmergedRootSemanticsNode) }
            assertTrue(texts(cards.semanticsOwner.unmergedRootSemanticsNode).toString(), "PG in Koramangala" !in texts(cards.semanticsOwner.unmergedRootSemanticsNode))
            AppSignIn.idleUntil { "p_pg_1" !in backendCards() }   // the X's dismissal goes to the backend on a thread of its own: reopened before it lands, the screen would get the PG's card back
            val again = Robolectric.buildActivity(CallLogsActivity::class.java, opened).setup().visible().get()
            val cards2 = again.binding.composeView.getChildAt(0) as ViewRootForTest
            AppSignIn.idleUntil { ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); "₹35,000" in texts(cards2.semanticsOwner.unmergedRootSemanticsNode) }
            assertTrue(texts(cards2.semanticsOwner.unmergedRootSemanticsNode).toString(), "PG in Koramangala" !in texts(cards2.semanticsOwner.unmergedRootSemanticsNode))
            // the back arrow closes the screen
            Finger.tap(again.binding.headerImage)
            assertTrue("back arrow left the screen open", again.isFinishing)
        } finally {
            homes.forEach { shortlist(it, "unmark") }
        }
    }
}
