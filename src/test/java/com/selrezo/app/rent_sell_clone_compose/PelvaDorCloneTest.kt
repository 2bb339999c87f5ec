package com.selrezo.app.rent_sell_clone_compose

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.selrezo.app.AppSignIn
import com.selrezo.app.Finger
import com.selrezo.app.R
import com.selrezo.app.activities.PostWalk
import com.selrezo.app.activities.PropertyInDetailActivity
import com.selrezo.app.utilities.ApiUrls
import java.net.URL
import java.time.Duration
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock

/** Job 16 (clone a listing): after a new owner posts a rent flat from the list-your-property link, the confirmation offers the clone; the clone form, filled by taps, creates the sale listing of the same flat, which the screen opens. */
@RunWith(RobolectricTestRunner::class)
class PelvaDorCloneTest {
    private val roots = mutableListOf<ViewRootForTest>()
    /** Runs the main looper for [ms] of clock time task by task: each frame of an animation that never ends moves the clock on and asks for the next, so Robolectric's idle() would never return. */
    private fun idle(ms: Long = 300) {
        val looper = shadowOf(Looper.getMainLooper())
        val end = SystemClock.uptimeMillis() + ms
        var tasks = 0
        while (SystemClock.uptimeMillis() < end && tasks++ < 20_000) if (looper.isIdle) ShadowSystemClock.advanceBy(Duration.ofMillis(4)) else looper.runOneTask()
    }

    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    private fun nodes() = roots.filter { it.view.isAttachedToWindow }.flatMap { r -> r.semanticsOwner.getAllSemanticsNodes(true).map { r to it } }
    private fun node(text: String) = nodes().last { text in it.second.texts() }

    /** The node's place in its window, also when the form has scrolled it out of view (boundsInWindow is then empty). */
    private fun SemanticsNode.top() = positionInWindow.y
    private fun SemanticsNode.centre() = positionInWindow + Offset(size.width / 2f, size.height / 2f)

    /** Touch events through the root's window: a finger put down at [ys]' first height, moved through the others, held still and lifted. */
    private fun finger(root: ViewRootForTest, x: Float, ys: List<Float>) {
        val down = SystemClock.uptimeMillis()
        var t = down
        fun send(action: Int, y: Float) { root.view.rootView.dispatchTouchEvent(MotionEvent.obtain(down, t, action, x, y, 0)); t += 40; idle(16) }
        send(MotionEvent.ACTION_DOWN, ys.first())
        ys.drop(1).forEach { send(MotionEvent.ACTION_MOVE, it) }
        if (ys.size > 1) { t += 300; send(MotionEvent.ACTION_MOVE, ys.last()) }   // held still: no fling
        send(MotionEvent.ACTION_UP, ys.last())
        idle()
    }

    /** Taps a node as a finger does (at its centre, through its window), first swiping the form until the node is in view. */
    private fun tap(at: Pair<ViewRootForTest, SemanticsNode>) {
        val (root, n) = at
        fun now() = nodes().first { it.first == root && it.second.id == n.id }.second
        val form = nodes().firstOrNull { it.first == root && it.second.config.getOrNull(SemanticsActions.ScrollBy) != null }?.second
        var tries = 0
        while (form != null && generateSequence(n) { it.parent }.any { it.id == form.id } && !form.boundsInWindow.deflate(8f).contains(now().centre()) && tries++ < 12) {
            val c = form.boundsInWindow.center
            val dy = (now().centre().y - c.y).coerceIn(-100f, 100f)
            finger(root, c.x, (0..10).map { c.y + dy / 2 + 8 * (if (dy > 0) 1 else -1) - it * (dy + 16 * (if (dy > 0) 1 else -1)) / 10 })
        }
        finger(root, now().centre().x, listOf(now().centre().y))
    }

    /** Taps the field under the title [title] (the first tappable node below it), then the menu item [item]. */
    private fun pick(title: String, item: String) {
        val below = node(title).second.run { top() + size.height }
        tap(nodes().filter { it.second.config.getOrNull(SemanticsActions.OnClick) != null && it.second.top() >= below }.minBy { it.second.top() })
        tap(node(item))
    }

    @Test
    fun rentFlatClonedFromTheConfirmationIsANewSaleListing() {
        val (confirmation, rentId) = PostWalk.post(sale = false, phone = "9000000142")
        AppSignIn.idleUntil { confirmation.findViewById<View>(R.id.layout_self_clone).isShown }
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        try {
            Finger.tap(confirmation.findViewById(R.id.action_clone))
            val form = AppSignIn.opened(confirmation, PelvaDorCloneComposeActivity::class.java)
            idle()
            val price = nodes().first { it.second.config.getOrNull(SemanticsActions.SetText) != null }
            // typed as a keyboard types (the field's SetText); a tap would focus it, and its ever-blinking cursor never lets Robolectric's looper idle
            price.second.config[SemanticsActions.SetText].action!!(AnnotatedString("9500000"))
            tap(node("Icon End"))          // the date field's calendar button
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            val date = picker.datePicker.run { "%02d/%02d/%d".format(dayOfMonth, month + 1, year) }   // the day it opens on, not the rent's 01/02/2027
            Finger.tap(picker.getButton(DialogInterface.BUTTON_POSITIVE))
            pick("Ownership Type*", "Self Owned")
            pick("Facing*", "South")
            pick("Furnishing*", "Semi-Furnished")
            pick("Do you have Khata Certificate?*", "Yes, A-Khata")
            pick("Do you have Completion Certificate?*", "Yes")
            pick("Have you paid Property Tax?*", "Yes")
            pick("Do you have Occupancy Certificate?*", "Yes")
            tap(node("No"))                // use the same images? no
            tap(node("Save and Continue"))
            var next: android.content.Intent? = null
            repeat(200) { if (next == null) { idle(50); Thread.sleep(20); next = shadowOf(form).nextStartedActivity } }
            assertEquals(PropertyInDetailActivity::class.java.name, next?.component?.className)
            val clone = JSONObject(URL(ApiUrls.propertyV3AltUrl + next!!.getStringExtra("propertyId")).readText()).getJSONObject("data")
            assertEquals(listOf("BUY", "9500000", "FREEHOLD", "South"), listOf("productType", "price", "ownershipType", "facing").map { clone.get(it).toString() })
            val rent = JSONObject(URL(ApiUrls.propertyV3AltUrl + rentId).readText()).getJSONObject("data")
            assertEquals(listOf("locality", "street").map { rent.getString(it) }, listOf("locality", "street").map { clone.getString(it) })
            assertEquals(date, clone.getJSONObject("chronology").getString("availableFrom"))   // the clone's own "Available From", as its listing shows it
        } finally {
            ViewRootForTest.onViewCreatedCallback = null
        }
    }

    /** The node that the finger finds on the line of [text], among those [what] holds: the nearest to its middle. */
    private fun onLineOf(text: String, what: (SemanticsNode) -> Boolean) = node(text).second.centre().let { at ->
        nodes().filter { what(it.second) }.minBy { Math.abs(it.second.centre().y - at.y) * 4 + Math.abs(it.second.centre().x - at.x) }
    }

    /** Job 16 the other way: a sale flat cloned for rent is first saved with maintenance charged extra and no amount, which the form refuses; put right by choosing maintenance included, it is saved again and creates the rent listing, which the screen opens. */
    @Test
    fun saleFlatClonedForRentIsSavedOnceAFailedSaveIsPutRight() {
        val (confirmation, _) = PostWalk.post(sale = true, phone = "9000000143")
        AppSignIn.idleUntil { confirmation.findViewById<View>(R.id.layout_self_clone).isShown }
        ViewRootForTest.onViewCreatedCallback = { roots += it }
        try {
            Finger.tap(confirmation.findViewById(R.id.action_clone))
            val form = AppSignIn.opened(confirmation, PelvaDorCloneComposeActivity::class.java)
            idle()
            val (rent, deposit) = nodes().filter { it.second.config.getOrNull(SemanticsActions.SetText) != null }.sortedBy { it.second.top() }
            rent.second.config[SemanticsActions.SetText].action!!(AnnotatedString("30000"))
            deposit.second.config[SemanticsActions.SetText].action!!(AnnotatedString("150000"))
            pick("Monthly Maintenance", "Maintenance Extra")   // its amount left empty
            tap(node("Icon End"))
            Finger.tap((ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE))
            tap(onLineOf("Anyone") { it.config.getOrNull(SemanticsProperties.ToggleableState) != null })
            pick("Furnishing*", "Semi-Furnished")
            tap(onLineOf("Non-Veg Allowed?") { "Yes" in it.texts() })
            tap(node("No"))                // use the same images? no
            tap(node("Save and Continue"))
            idle(1000)
            assertEquals(null, shadowOf(form).nextStartedActivity)   // refused: the maintenance amount is missing
            pick("Monthly Maintenance", "Maintenance Included")
            tap(node("Save and Continue"))
            var next: android.content.Intent? = null
            repeat(200) { if (next == null) { idle(50); Thread.sleep(20); next = shadowOf(form).nextStartedActivity } }
            assertEquals(PropertyInDetailActivity::class.java.name, next?.component?.className)
            val clone = JSONObject(URL(ApiUrls.propertyV3AltUrl + next!!.getStringExtra("propertyId")).readText()).getJSONObject("data")
            assertEquals(listOf("RENT", "30000"), listOf("productType", "rent").map { clone.get(it).toString() })
        } finally {
            ViewRootForTest.onViewCreatedCallback = null
        }
    }
}
