/*
 * Draws a row of page dots, centered near the bottom of a horizontal RecyclerView, on top of its
 * items. On each draw it maps the first visible item to a dot by taking the position modulo count.
 * It then measures how far that item has scrolled past the left edge and uses that fraction to
 * shrink and fade the current dot from the selected look toward the unselected one. Sizes are
 * converted from dp once at construction, and one paint is recolored for each dot.
 */
package com.selrezo.app.adapters

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrezo.app.utilities.AppUtilities
import kotlin.math.max

class PageIndicatorDecoration(
    private val context: Context, private val count: Int,
    @ColorRes private val selectedColor: Int,
    @ColorRes private val unselectedColor: Int
) :
    RecyclerView.ItemDecoration() {
    private val selectedColorInt = ContextCompat.getColor(context, selectedColor)
    private val unselectedColorInt = ContextCompat.getColor(context, unselectedColor)

    private val selectedRadiusIncrease =
        with(AppUtilities) { context.dpToPx(1.0f) }.toFloat()

    private val dotRadius = with(AppUtilities) { context.dpToPx(2.0f) }.toFloat()
    private val dotSpacing =
        dotRadius + with(AppUtilities) { context.dpToPx(8.0f) }.toFloat()

    private val paint by lazy {
        Paint().apply {
            color = unselectedColorInt
            style = Paint.Style.FILL
        }
    }

    private val argbEvaluator by lazy { ArgbEvaluator() }

    private val interpolator by lazy { AccelerateDecelerateInterpolator() }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        parent.adapter?.let {
            if (it.itemCount <= 0)
                return
            val layoutManager = parent.layoutManager as? LinearLayoutManager ?: return
            var firstVisibleItemIndex = layoutManager.findFirstVisibleItemPosition()
            // count must be positive because it is the modulus; with count 3, position 4 lights
            // dot 1, so a list that repeats its items still maps onto count dots.
            val currentPage = firstVisibleItemIndex % count

            val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
            val itemCount = it.itemCount
            // When the last item is fully visible, the offset is measured from that last item
            // instead, while currentPage still comes from the first visible position.
            if (lastVisibleItem == itemCount - 1) {
                firstVisibleItemIndex = lastVisibleItem
            }
            val firstItem = layoutManager.findViewByPosition(firstVisibleItemIndex) ?: return
            // Example: a 2 dp radius plus an 8 dp gap gives a 10 dp spacing, so four dots span 30
            // dp between the first and last centers, and the row starts half of the remaining
            // width in.
            val dotsWidth = dotSpacing * (count - 1)
            val startViewX = (parent.width - dotsWidth) / 2f
            // The dots sit one spacing above the bottom edge of the RecyclerView.
            val dotY = parent.height - dotSpacing

            // Fraction of the item scrolled past the left edge: an item 400 px wide with its left
            // at -100 gives 0.25. Using max(1, width) avoids dividing by zero for an unmeasured
            // view.
            val viewOffsetPercent = (firstItem.left * -1).toFloat() / max(1, firstItem.width)
            val currentOffset = interpolator.getInterpolation(viewOffsetPercent)

            (0 until count).forEach { index ->
                var selectedRadius = dotRadius
                if (index == currentPage) {
                    // At offset 0 the current dot is 1 dp larger and fully in the selected color;
                    // as its item scrolls away, it shrinks and blends toward the unselected color.
                    selectedRadius += selectedRadiusIncrease * (1 - currentOffset)
                    paint.color = argbEvaluator.evaluate(
                        1 - currentOffset,
                        unselectedColorInt, selectedColorInt
                    ) as Int
                } else {
                    paint.color = unselectedColorInt
                }
                c.drawCircle(
                    (index * dotSpacing) + startViewX,
                    dotY, selectedRadius, paint
                )
            }
        }
    }
}
