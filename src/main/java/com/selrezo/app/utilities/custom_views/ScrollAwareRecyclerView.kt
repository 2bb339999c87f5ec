/*
 * A RecyclerView that, when scrolling stops with the first visible item at or past a threshold,
 * notifies an end listener. The threshold and listener live in the companion object, so every
 * instance shares them. Nothing fires until setScrollThreshold is given a value other than -1.
 */
package com.selrezo.app.utilities.custom_views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import listeners.OnScrollEndListener

class ScrollAwareRecyclerView(context: Context, attrs: AttributeSet?) :
    RecyclerView(context, attrs) {
    /**
     * This is set after the first notification and never cleared, so each view reports reaching
     * the threshold at most once.
     */
    private var endReached = false

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (scrollThreshold != -1 && !endReached) {
            if (state == SCROLL_STATE_IDLE) {
                // The cast requires a LinearLayoutManager, or a subclass of it, to be set on this
                // view.
                val layoutManager = layoutManager as LinearLayoutManager
                if (layoutManager.findFirstVisibleItemPosition() >= scrollThreshold) {
                    if (endListener != null) endListener!!.onScrollEnd()
                    endReached = true
                }
            }
        }
    }

    companion object {
        private var scrollThreshold = -1
        private var endListener: OnScrollEndListener? = null

        fun setEndListener(listener: OnScrollEndListener?) {
            endListener = listener
        }

        fun setScrollThreshold(threshold: Int) {
            scrollThreshold = threshold
        }
    }
}
