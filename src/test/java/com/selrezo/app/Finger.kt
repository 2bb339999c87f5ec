package com.selrezo.app

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** Test helper: taps a view as a finger does, by touch events at its centre dispatched through its window's root view. */
object Finger {
    fun tap(view: View, across: Float = 0.5f) {   // [across]: where along its width (0 to 1) the finger lands
        shadowOf(Looper.getMainLooper()).idle() // the screen has laid out what was typed (a focused field's scroll) before a finger comes
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true) // scrolls it into view, as a user would
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("$view is not shown with a size (${view.width}x${view.height})", view.isShown && view.width > 0 && view.height > 0)
        val at = IntArray(2)
        view.getLocationInWindow(at)
        val x = at[0] + view.width * across
        val y = at[1] + view.height / 2f
        val root = view.rootView
        assertTrue("$view lies outside its window", x < root.width && y < root.height)
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val e = MotionEvent.obtain(t, t, it, x, y, 0)
            root.dispatchTouchEvent(e)
            e.recycle()
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Drags [view] from its centre up by half its height, as a finger scrolls a list down (down with [up] false, back to its top), slowly enough not to fling. */
    fun drag(view: View, up: Boolean = true) {
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2)
        view.getLocationInWindow(at)
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val h = if (up) view.height else -view.height
        val t = SystemClock.uptimeMillis()
        (0..10).map { Triple(if (it == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, it * 50L, y - h / 2f * it / 10) }
            .plus(Triple(MotionEvent.ACTION_MOVE, 1000L, y - h / 2f)).plus(Triple(MotionEvent.ACTION_UP, 1000L, y - h / 2f))
            .forEach { (action, after, at) ->
                val e = MotionEvent.obtain(t, t + after, action, x, at, 0)
                view.rootView.dispatchTouchEvent(e)
                e.recycle()
            }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Drags [list] until [found] holds or it scrolls no further (at most 60 drags); whether [found] holds. */
    fun scrollUntil(list: View, found: () -> Boolean): Boolean {
        repeat(60) { if (found()) return true; if (!list.canScrollVertically(1)) return found(); drag(list) }
        return found()
    }

    /** The texts of the text views under [v], in layout order. */
    fun texts(v: View): List<String> = if (v is TextView) listOf(v.text.toString())
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }.orEmpty()

    /** The shown field under [v] hinted [hint], if any. */
    fun field(v: View, hint: String): EditText? = if (v is EditText) v.takeIf { it.isShown && it.hint?.toString() == hint }
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { field(g.getChildAt(it), hint) } }

    /** The shown text view under [root] that reads [text] (and passes [where]), if any. */
    fun shown(root: View, text: String, where: (TextView) -> Boolean = { true }): TextView? = when {
        root is TextView && root.isShown && root.text.toString() == text && where(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { shown(root.getChildAt(it), text, where) }
        else -> null
    }

    /** As [shown], among the text views whose top lies within their window's height (not a hidden sheet's, placed below it). */
    fun shownInWindow(root: View, text: String): TextView? = shown(root, text) { IntArray(2).also(it::getLocationInWindow)[1] < it.rootView.height }
}
