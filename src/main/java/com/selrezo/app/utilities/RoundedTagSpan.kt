/*
 * Draws a run of text as a filled tag: a shape with a notched left edge and a half-round right end
 * in one color, with the text drawn over it in another. getSize reports the text width measured
 * with the incoming paint, and draw fills that same width, so the tag grows with its text.
 */
package com.selrezo.app.utilities

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat
import com.selrezo.app.R
import kotlin.math.roundToInt

class RoundedTagSpan(private val context: Context) : ReplacementSpan() {
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        paint.color =
            ContextCompat.getColor(context, R.color.pg_blue)
        val marginTop = top.toFloat() + 8
        // marginStart is the tag's right edge: x plus the measured text width.
        val marginStart = x + paint.measureText(text, start, end)
        val marginBottom = bottom.toFloat()
        // Height of the tag, also used as the diameter of the rounded end
        val tagHeight = marginBottom - marginTop
        val path = Path()
        path.reset()
        path.moveTo(x, marginTop)
        path.lineTo(marginStart - tagHeight, marginTop)
        // The arc box covers the last tagHeight pixels, and sweeping 180 degrees from -90 bulges
        // right; e.g. top 0 and bottom 40 give tagHeight 32 and a box 32 px wide.
        path.arcTo(
            RectF(
                marginStart - tagHeight,
                marginTop,
                x + paint.measureText(text, start, end),
                marginBottom
            ),
            -90f,
            180f
        )
        path.lineTo(x, marginBottom)
        // The left side cuts 12 px inward at mid-height, forming a notch.
        path.lineTo(x + 12, (marginTop + marginBottom) / 2)
        path.lineTo(x, marginTop)
        path.close()
        canvas.drawPath(path, paint)
        paint.color =
            ContextCompat.getColor(context, R.color.digital_white)
        // The shared paint is changed here, so the caller's paint keeps this color and size
        // afterwards.
        paint.textSize = AppUtilities2.getInstance()
            .dpToPx(12).toFloat()
        // The baseline sits above the bottom by the spare height divided by 1.2; tagHeight 32 and
        // textSize 24 put it about 6.7 px up.
        canvas.drawText(
            text,
            start,
            end,
            x,
            marginBottom - (tagHeight - paint.textSize) / 1.2f,
            paint
        )
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return paint.measureText(text, start, end).roundToInt()
    }
}
