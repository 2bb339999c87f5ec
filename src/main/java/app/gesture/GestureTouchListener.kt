/*
 * Turns raw touches on a view into tap, long-press and vertical-swipe callbacks that subclasses
 * override. Each event first goes to handleTouch. The press time and position are recorded on
 * ACTION_DOWN and checked for a tap on ACTION_UP. The event then goes to a GestureDetector, whose
 * inner listener reports long presses and flings. A tap is judged against the start fields written
 * by the last DOWN this listener saw.
 */
package app.gesture

import android.annotation.SuppressLint
import android.app.Activity
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

open class GestureTouchListener(context: Activity) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, GestureListener())
    private var touchStartTime = 0L // The timestamp when the touch started

    private var touchStartX = 0f
    private var touchStartY = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Runs for every event before tap tracking, and its return value is ignored.
        handleTouch(view, event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Touch started, store the current time and touch position
                touchStartTime = currentTime()
                touchStartX = event.x
                touchStartY = event.y
            }

            MotionEvent.ACTION_UP -> {
                // Touch ended, check if it's a tap
                val touchEndX = event.x
                val touchEndY = event.y
                // Example: DOWN at (10,10) and UP at (60,90) 150 ms later gives 150 ms and
                // 50+80=130 px, both under the limits, so onTap runs.
                if (isTap(touchStartX, touchEndX, touchStartY, touchEndY)) {
                    onTap(view)
                }
            }
        }
// Continue with gesture detection if necessary
        return gestureDetector.onTouchEvent(event)
    }

    open fun onTap(view: View) {
    }

    open fun onLongTouch() {

    }

    open fun onSwipeUp() {

    }

    open fun onSwipeDown() {

    }

    open fun handleTouch(view: View, event: MotionEvent): Boolean {
        throw NullPointerException()
    }

    private fun isTap(
        touchStartX: Float, touchEndX: Float, touchStartY: Float, touchEndY: Float
    ): Boolean {
        val touchDuration = currentTime() - touchStartTime
        val isDurationShort = touchDuration < TAP_DURATION_THRESHOLD
        // Movement is the sum of the x and y distances, not the straight-line distance.
        val isDistanceShort =
            abs(touchEndX - touchStartX) + abs(touchEndY - touchStartY) < TAP_DISTANCE_THRESHOLD
        return isDurationShort && isDistanceShort
    }

    private fun currentTime(): Long {
        return System.currentTimeMillis()
    }

    companion object {
        // Maximum press duration in milliseconds that still counts as a tap
        private const val TAP_DURATION_THRESHOLD = 200L

        // Maximum summed x/y movement in pixels that still counts as a tap
        private const val TAP_DISTANCE_THRESHOLD = 150f
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {

        override fun onDown(e: MotionEvent): Boolean {

            // Returning true for DOWN makes onTouch return true, so the view keeps receiving this
            // gesture and flings can be detected.
            return true
        }

        override fun onFling(
            e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float
        ): Boolean {
            try {
                if (e1 == null) {
                    return false
                }
                val diffY = e2.y - e1.y
                // Only vertical movement counts, and it must exceed 100 px and 100 px per second,
                // so horizontal flings return false.
                if (abs(diffY) > 100 && abs(velocityY) > 100) {
                    // Screen y grows downward, so a positive difference is a downward swipe.
                    if (diffY > 0) {
                        onSwipeDown()
                    } else {
                        onSwipeUp()
                    }
                    return true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            return false
        }

        override fun onLongPress(e: MotionEvent) {

            onLongTouch()
        }
    }
}
