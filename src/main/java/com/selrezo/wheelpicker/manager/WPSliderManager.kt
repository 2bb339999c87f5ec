/*
 * Turns a RecyclerView into a wheel picker that scrolls along one axis, snaps items to the centre
 * with a LinearSnapHelper and, when enabled, shrinks items by their distance from the centre. Each
 * layout pass and each scroll step reruns the scale effect after the base class has placed the
 * children. Scroll-state changes drive the listener: a drag calls onReset, and coming to rest
 * reports the adapter position of the child nearest the centre. That report reads the RecyclerView
 * captured on window attach, so attach must come first.
 */
package com.selrezo.wheelpicker.manager

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.sqrt
import ui.wheelpicker.WheelPickerListener
import androidx.recyclerview.widget.LinearSnapHelper

class WPSliderManager(
    context: Context, orientation: Int,
    private val scaleDownEnabled: Boolean,
    private val listener: WheelPickerListener
) :
    LinearLayoutManager(context) {

    /**
     * Set in onAttachedToWindow; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var view: RecyclerView

    init {
        this.orientation = orientation
    }


    // Shrinks each child (or the TextViews inside a LinearLayout child) the further it is from the centre
    private fun applyScaleEffect(orientation: Int) {
        if (scaleDownEnabled) {
            val mid = (if (orientation == RecyclerView.VERTICAL) {
                height
            } else {
                width
            }) / 2f
            for (i in 0 until childCount) {
                val child = getChildAt(i) ?: continue
                val childView = ((if (orientation == RecyclerView.VERTICAL) {
                    getDecoratedTop(child)
                } else {
                    getDecoratedLeft(child)
                }) + (if (orientation == RecyclerView.VERTICAL) {
                    getDecoratedBottom(child)
                } else {
                    getDecoratedRight(child)
                })) / 2f
                val d = abs(mid - childView)

                // Scale falls with the square root of the distance as a fraction of the full
                // extent. With height 1000 and a child centred at 750, d is 250, sqrt(0.25) is 0.5
                // and scale is 1 - 0.33 = 0.67, while a centred child keeps scale 1.
                val scale = if (orientation == RecyclerView.VERTICAL) {
                    1 - sqrt((d / height).toDouble()).toFloat() * 0.66f
                } else {
                    1 - sqrt((d / width).toDouble()).toFloat() * 0.66f
                }

                // For a LinearLayout row, only its TextView children are scaled, so the row's own
                // bounds stay as laid out.
                if (child is LinearLayout) {
                    for (l in 0..child.childCount) {
                        if (child.getChildAt(l) is TextView) {
                            child.getChildAt(l).scaleX = scale
                            child.getChildAt(l).scaleY = scale
                        }
                    }
                } else {
                    child.scaleX = scale
                    child.scaleY = scale
                }
            }
        }

    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        when (state) {
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                // A new drag clears the listener's selection before the wheel settles again.
                listener.onReset()
            }
            RecyclerView.SCROLL_STATE_IDLE -> {
                // Report the position of the child whose centre is closest to the list's centre
                val midPoint =
                    (if (orientation == RecyclerView.VERTICAL) {
                        view.height / 2
                    } else {
                        view.width / 2
                    })

                // Stays -1 when no child centre lies closer than the full extent, for instance
                // when there are no children, and -1 is then reported.
                var closestPosition = -1
                var distance = if (orientation == RecyclerView.VERTICAL) {
                    view.height
                } else {
                    view.width
                }

                for (i in 0 until view.childCount) {
                    val child = view.getChildAt(i)
                    val childMidPoint =
                        (if (orientation == RecyclerView.VERTICAL) {
                            // Bottom plus half of the negative height gives the same centre as top
                            // plus half the height.
                            getDecoratedBottom(child) + (getDecoratedTop(child) - getDecoratedBottom(
                                child
                            )) / 2
                        } else {
                            getDecoratedLeft(child) + (getDecoratedRight(child) - getDecoratedLeft(
                                child
                            )) / 2
                        })
                    val childDistance = abs(childMidPoint - midPoint)
                    // Strict less-than keeps the earlier of two equally distant children.
                    if (childDistance < distance) {
                        closestPosition = view.getChildAdapterPosition(child)
                        distance = childDistance
                    }
                }
                listener.onItemChanged(closestPosition, "")

            }
        }
    }

    override fun canScrollHorizontally(): Boolean {
        return orientation == RecyclerView.HORIZONTAL
    }

    override fun canScrollVertically(): Boolean {
        return orientation == RecyclerView.VERTICAL
    }

    override fun supportsPredictiveItemAnimations(): Boolean {
        return false
    }

    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        // Scaling runs after super so that it sees the offsets from the scroll just applied.
        val scrolled = super.scrollHorizontallyBy(dx, recycler, state)
        applyScaleEffect(orientation)
        return scrolled
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val tagScroll = super.scrollVerticallyBy(dy, recycler, state)
        applyScaleEffect(orientation)
        return tagScroll
    }

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        this.view = view!!
        // attachToRecyclerView throws if an OnFlingListener is already set, so the snap helper is
        // added only when none exists.
        if (view.onFlingListener == null) {
            LinearSnapHelper().attachToRecyclerView(view)
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
        // Scales children after each layout pass as well as during scrolls.
        applyScaleEffect(orientation)

    }

}
