/*
 * Periodically nudges a horizontal RecyclerView so that an item edge lines up with the start, or
 * wraps it back to the first item once the end is reached. startAutoScroll launches a loop on the
 * main dispatcher. The loop waits the given number of milliseconds and then calls alignToItemEdge.
 * stopAutoScroll cancels that loop. The layout manager must be a LinearLayoutManager; otherwise
 * the cast fails, and the exception is only logged.
 */
package com.selrezo.app.adapters

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.utilities.AppUtilities2
import com.selrezo.app.utilities.CrashLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.OrientationHelper

class AutoScroller(private val recyclerView: RecyclerView) {
    private val orientationHelper by lazy {
        OrientationHelper.createHorizontalHelper(
            recyclerView.layoutManager
        )
    }
    private val scope = CoroutineScope(Dispatchers.Main)
    private var scrollJob: Job? = null

    /**
     * Pixel gap between the view's decorated start edge and the padded start of the list; it is
     * positive when the view sits to the right of that start.
     */
    private fun distanceToStart(targetView: View): Int {
        return orientationHelper.getDecoratedStart(targetView) -
                orientationHelper.getStartAfterPadding()
    }

    private fun alignToItemEdge() {
        try {
            val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
            val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
            // When nothing is fully visible, the position is NO_POSITION and no view is found, so
            // this step ends without scrolling.
            val firstView = layoutManager.findViewByPosition(firstVisibleItem) ?: return
            val distanceToStart = distanceToStart(firstView)
            val adapter = recyclerView.adapter
            // If the first fully visible item is the last one in the adapter, the list has reached
            // its end, so it scrolls back to position 0.
            if (adapter != null && layoutManager.findFirstCompletelyVisibleItemPosition() + 1 == adapter.itemCount) {
                recyclerView.smoothScrollToPosition(0)
            } else if (distanceToStart > AppUtilities2.getInstance().dpToPx(20)) {
                recyclerView.smoothScrollBy(distanceToStart, 0)
            } else {
                // Otherwise it scrolls by the view's decorated end position, which pushes this
                // item past the start and lets the next one take its place.
                recyclerView.smoothScrollBy(orientationHelper.getDecoratedEnd(firstView), 0)
            }
        } catch (ex: Exception) {
            CrashLogger.logException(ex)
        }
    }

    fun startAutoScroll(scrollDuration: Int) {
        scrollJob = scope.launch {
            while (isActive) {
                // The loop waits before aligning, so the first scroll happens one full duration
                // after start.
                delay(scrollDuration.toLong())
                alignToItemEdge()
            }
        }
    }

    fun stopAutoScroll() {
        scrollJob?.cancel()
    }
}
